/*
 * Lists a month's duty entries for DutyActivity. Each row shows the username, the remark with a
 * green "[type]" prefix, and two exchange-type toggles. Tapping a toggle updates the bean, redraws
 * the list, and POSTs the new type. The response shows a toast, hides the waiting dialog and
 * reloads the month through the activity's dataManager. The toggles accept taps only when
 * whetherCanExchange accepts the duty day and the duty type is "3". The adapter reads several
 * fields of the activity: dataManager, curYearMonth, member_id and mErrorListener.
 */
package com.caldanor.czzgh.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.duty.DutyActivity;
import com.caldanor.czzgh.bean.DutyBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DutyAdapter extends BaseAdapter {

	private List<DutyBean> list;
	private DutyActivity context;

	public DutyAdapter(DutyActivity context, List<DutyBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final DutyBean mBean;
		// every row is inflated anew
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.duty_list_item, null);
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.tiaoxiu_type_tv1 = (TextView) convertView.findViewById(R.id.tiaoxiu_type_tv1);
			viewHolder.tiaoxiu_type_tv2 = (TextView) convertView.findViewById(R.id.tiaoxiu_type_tv2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	   	mBean = list.get(position);
		// The bracketed type and the color go to Utils.changTextColor with the full text, so only
		// that prefix is styled.
		String type = "["+mBean.getDuty_typeStr()+"]";
		SpannableString styledText = Utils.changTextColor(
				type+mBean.getRemark(), type, "#00CC00", context);
		
		viewHolder.name_tv.setText(mBean.getUsername());
		viewHolder.title_tv.setText(styledText);
		
		// The mapping is crosswise: "1" selects tiaoxiu_type_tv2 and "2" selects tiaoxiu_type_tv1.
		// Any other value leaves both toggles as the new row inflates them.
		if("1".equals(mBean.getExchange_type())){
			viewHolder.tiaoxiu_type_tv2.setSelected(true);
			viewHolder.tiaoxiu_type_tv1.setSelected(false);
 		}else if("2".equals(mBean.getExchange_type())){
 			viewHolder.tiaoxiu_type_tv1.setSelected(true);
			viewHolder.tiaoxiu_type_tv2.setSelected(false);
 		}
		
		// mBean is final so the listener can capture it. The bean changes and the list redraws
		// before the request goes out, so the toggle moves at once, and the reload after the
		// response replaces it with the server's value.
		viewHolder.tiaoxiu_type_tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBean.setExchange_type("2");
				notifyDataSetChanged();
				changeExchangeTypeForDuty(mBean.getInt_id(),"2");
			}
		});
		
		viewHolder.tiaoxiu_type_tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBean.setExchange_type("1");
				notifyDataSetChanged();
				changeExchangeTypeForDuty(mBean.getInt_id(),"1");
			}
		});

		// These setClickable calls must come after setOnClickListener, because setting a listener
		// makes a view clickable again. Inside the window, a duty type other than "1", "2" or "3"
		// therefore stays clickable.
		String duty_type = mBean.getDuty_type();
		// Clickability changes only inside the exchange window. Types "1" and "2" are locked and
		// "3" is unlocked. Outside the window both are locked. duty_day is "yyyy-MM-dd",
		// so it is parsed with sdf_dd.
		if (whetherCanExchange(Utils.getDate(mBean.getDuty_day(), Utils.sdf_dd))) {
			if ("1".equals(duty_type) || "2".equals(duty_type)) {
				viewHolder.tiaoxiu_type_tv1.setClickable(false);
				viewHolder.tiaoxiu_type_tv2.setClickable(false);
			} else if ("3".equals(duty_type)) {
				viewHolder.tiaoxiu_type_tv1.setClickable(true);
				viewHolder.tiaoxiu_type_tv2.setClickable(true);
			}
		} else {
			viewHolder.tiaoxiu_type_tv1.setClickable(false);
			viewHolder.tiaoxiu_type_tv2.setClickable(false);
		}
		return convertView;
	}

	/**
	 * Decides whether a duty day can still be exchanged. The rule uses the 20th as the cutoff and
	 * compares calendar fields in the default time zone. In the same month, the answer is true
	 * only when today is the 1st to the 20th. A duty on the 25th with today the 22nd matches no
	 * branch and stays false. For an earlier month of this year, a duty after the 20th with today
	 * on or before the 20th is true, whatever the gap in months. A duty on the 25th two months
	 * back with today the 10th is true. For an earlier year, only a December 21 to 31 duty checked
	 * on January 1 to 20 is true, and later dates are always true.
	 */
	public boolean whetherCanExchange(Date duty_day) {
		boolean whether_exchange = false;
		Calendar dutydate = Calendar.getInstance();
		dutydate.setTime(duty_day);
		int dutyday = dutydate.get(Calendar.DAY_OF_MONTH);
		int dutyMonth = dutydate.get(Calendar.MONTH) + 1;
		int dutyYear = dutydate.get(Calendar.YEAR);

		Calendar currdate = Calendar.getInstance();
		currdate.setTime(new Date());
		int currday = currdate.get(Calendar.DAY_OF_MONTH);
		int currMonth = currdate.get(Calendar.MONTH) + 1;
		int currYear = currdate.get(Calendar.YEAR);
		// An earlier year covers every past year, not only the one just before, but only a
		// December duty can pass here.
		if (dutyYear < currYear) {
			if (dutyMonth == 12 && dutyday > 20) {// 去年12月21~31号值班
				if (currMonth == 1 && currday <= 20) {// 当前为1月1~20号
					whether_exchange = true;
				} else {
					whether_exchange = false;
				}
			} else {
				whether_exchange = false;
			}
		} else if (dutyYear == currYear) {
			if (dutyMonth == currMonth) {// 本月
				if (dutyday <= 20 && currday <= 20) {// 1~20号 判断当前是否是1~20号，是都可以互换
					whether_exchange = true;
				} else if (dutyday <= 20 && currday > 20) {// 当前不是1~20号 不能互换
					whether_exchange = false;
				} else if (dutyday > 20 && currday <= 20) {// 21~31号 判断当前是否是1~20号，是都可以互换
					whether_exchange = true;
				}
			} else if (dutyMonth < currMonth) {// 之前的月份
				if (dutyday <= 20 && currday <= 20) {// 1~20号 不能互换
					whether_exchange = false;
				} else if (dutyday > 20 && currday <= 20) {// 21~31号 判断是否当前是否是1~20，是可以互换
					whether_exchange = true;
				} else {
					whether_exchange = false;
				}
			} else {
				whether_exchange = true;
			}
		} else {
			whether_exchange = true;
		}
		return whether_exchange;
	}

	static final class ViewHolder {
		TextView title_tv;
		TextView name_tv;
		TextView tiaoxiu_type_tv1;
		TextView tiaoxiu_type_tv2;
	}
	
	/**
	 * Posts the duty id and the new exchange type to the server. Only the success callback hides
	 * the waiting dialog, and the error path is left to the activity's mErrorListener.
	 */
	public void changeExchangeTypeForDuty(String duty_id, String Exchange_type) {
		LogX.getInstance().e("test","图片上传结束");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("duty_id", duty_id);
		paramMap.put("exchange_type", Exchange_type);
		
		// Shown before the request is sent and hidden in onResponse, so that callback must be
		// reached to remove it.
		context.showWaitingDialog();
		String url = ServerUrl.URL_changeExchangeTypeForDuty;
		context.getDataFromServer(Request.Method.POST, url,paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						try {
							ShowUtils.showToast(response.getDescription());
							context.hideWaitingDialog();
							// Reloads the current month from the server, so the list shows the
							// stored exchange type rather than the one set locally. curYearMonth
							// and member_id are read from the activity when the response arrives.
							context.dataManager.getDutyByMonthFromWeb(context.curYearMonth, context.member_id, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, context.mErrorListener);
	}
}
