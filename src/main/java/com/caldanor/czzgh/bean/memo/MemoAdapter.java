/*
 * Feeds a list view with schedule rows, each showing a start time, a type-tagged title and a done
 * checkbox, for an owner activity that extends one of two base classes. getView builds each row
 * from its list entry and wires the checkbox to changeMyTodo. changeMyTodo flips the entry's
 * is_finished flag between "0" and "1" and posts it to the server through the owning activity. On
 * success it notifies the handler, saves the entry to the local schedule database and triggers a
 * schedule reload. The dialog and request helpers do nothing when the context is neither activity
 * type.
 */
package com.caldanor.czzgh.bean.memo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.db.AllScheduleDBManager;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;

import java.util.HashMap;
import java.util.List;

/**
 * 类描述：工作系统首页备忘录列表适配器
 * 首页（BaseFragmentActivity）和日历 CalendarActivity（BaseActivity）共用
 */
public class MemoAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference; getView and changeMyTodo change entries in place, so the
	 * caller's list sees the new is_finished values.
	 */
	private List<ScheduleInfoBean> list;
	private Context context;
	/**
	 * Values of is_finished: "0" means not finished and unchecked, "1" means finished; getView
	 * shows any value other than "0" as checked.
	 */
	private String SCHEDULE_TODAY = "0";
	private String SCHEDULE_FINISHED = "1";
	private String TASK = "0";
	private String CODE_TODO = "1000";
	private String CODE_MEETING = "1033";// 会议 (ModuleValue.CODE_MEETING; 1004 is 会议室申请)
	private String CODE_WORK_APPOINTMENT = "1006";
	public String CODE_OVERTIME = "1016";

	private ScheduleInfoBean currentMemoBean;

	private String description;
	private String returnCode;

	/**
	 * Receives a message with what = 1 after a successful toggle; only the three-argument
	 * constructor sets it.
	 */
	private Handler myHandler;

	public MemoAdapter(Context context, List<ScheduleInfoBean> list) {
		this.list = list;
		this.context = context;
	}

	public MemoAdapter(Context context, List<ScheduleInfoBean> list,
			Handler myHandler) {
		this.list = list;
		this.context = context;
		this.myHandler = myHandler;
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

	/**
	 * Inflates a new row on every call and ignores convertView, so the holder serves only as the
	 * row's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// 每次都重新创建列表项视图
		if (true) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_shouye_list_item, null);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.shouye_list_time);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.shouye_memo_title);
			viewHolder.stateFlag = (CheckBox) convertView
					.findViewById(R.id.state_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ScheduleInfoBean mBean = list.get(position);

		// A missing or literal "null" flag is normalised to "0" on the bean itself, so later
		// toggles start from unfinished.
		if (TextUtils.isEmpty(mBean.getIs_finished())
				|| "null".equals(mBean.getIs_finished())) {
			mBean.setIs_finished(SCHEDULE_TODAY);
		}

		// The check state is set before the listener is attached below, so on a freshly inflated
		// row this programmatic change does not call changeMyTodo.
		if (mBean.getIs_finished().equals(SCHEDULE_TODAY)) {
			viewHolder.stateFlag.setChecked(false);
		} else {
			viewHolder.stateFlag.setChecked(true);
		}

		currentMemoBean = mBean;
		// getTodo_type must be non-null here and in the type-label chain below, or equals throws.
		// A type other than the four codes shows the bare title.
		if (mBean.getTodo_type().equals(CODE_TODO)) {
			// Characters 11 to 15 of the formatted start time are shown, so the formatted string
			// must be at least 16 characters or substring throws; an empty or null start time
			// leaves the time view as inflated.
			if (!"".equals(mBean.getStart_time())
					&& mBean.getStart_time() != null) {
				viewHolder.time.setText(DateUtil.getTime(
						mBean.getStart_time()).substring(11, 16));
			}
		} else {
			if (!"".equals(mBean.getStart_time())
					&& mBean.getStart_time() != null) {
				viewHolder.time.setText(DateUtil.getTime(
						mBean.getStart_time()).substring(11, 16));
			}
		}
		// 设置不同日程的类型
		if (mBean.getTodo_type().equals(CODE_TODO)) {
			viewHolder.title.setText("[任务]  " + mBean.getTodo_title());
		} else if (mBean.getTodo_type().equals(CODE_MEETING)) {
			viewHolder.title.setText("[会议]  " + mBean.getTodo_title());
		} else if (mBean.getTodo_type().equals(CODE_WORK_APPOINTMENT)) {
			viewHolder.title.setText("[预约]  " + mBean.getTodo_title());
		} else if (mBean.getTodo_type().equals(CODE_OVERTIME)) {
			viewHolder.title.setText("[加班]  " + mBean.getTodo_title());
		} else {
			viewHolder.title.setText(mBean.getTodo_title());
		}

		// Each user toggle re-reads the entry at this position from the list and sends the
		// opposite of its stored flag, whatever state the box now shows.
		viewHolder.stateFlag
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean arg1) {
						changeMyTodo(list.get(position));
					}
				});
		return convertView;
	}

	/**
	 * 修改待办状态
	 */
	protected void changeMyTodo(final ScheduleInfoBean bean) {
		// The waiting dialog is hidden only in the success listener below.
		showWaitingDialog();

		if (TextUtils.isEmpty(bean.getIs_finished())
				|| "null".equals(bean.getIs_finished())) {
			bean.setIs_finished(SCHEDULE_TODAY);
		}
		String flag = bean.getIs_finished();
		// Toggle rule: "0" becomes "1", and every other value becomes "0"; the new value is
		// written on the bean before the request and is the value posted.
		if (flag.equals(SCHEDULE_TODAY)) {
			bean.setIs_finished(SCHEDULE_FINISHED);
		} else {
			bean.setIs_finished(SCHEDULE_TODAY);
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Request body: the entry's int_id, the stored user id and the new flag.
		paramMap.put("todo_id", bean.getInt_id());
		paramMap.put("user_id", new SharedPreferencesManager(context)
				.readUserId());
		paramMap.put("is_finished", bean.getIs_finished());
		String url = ServerUrl.URL_CHANGEMYTODOPOSE;
		postToServer(url, paramMap, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request,
										   QBStringDataModel response) {
						try {
							hideWaitingDialog();
							// Order on success: hide the dialog, notify the handler, persist the
							// changed bean locally, then reload all schedules; an exception at any
							// step is printed and the steps after it are skipped.
							Message message = new Message();
							message.what = 1;
							myHandler.sendMessage(message);

							AllScheduleDBManager allScheduleDBManager = new AllScheduleDBManager(
									context);
							allScheduleDBManager.updateSchedule(bean);
							DingDingService.getAllSchedule();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	// The owner is either a BaseActivity (calendar) or a BaseFragmentActivity (home tab); both
	// offer the same dialog and request methods.
	private void showWaitingDialog() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showWaitingDialog();
		} else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).showWaitingDialog();
		}
	}

	private void hideWaitingDialog() {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).hideWaitingDialog();
		} else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).hideWaitingDialog();
		}
	}

	private void postToServer(String url, HashMap<String, String> paramMap,
			Response.Listener<QBStringDataModel> listener) {
		// Posts through the owner's getDataFromServer with the owner's own error listener and
		// parses the reply as QBStringDataModel; with any other context no request is sent.
		if (context instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) context;
			activity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, listener,
					activity.mErrorListener);
		} else if (context instanceof BaseFragmentActivity) {
			BaseFragmentActivity activity = (BaseFragmentActivity) context;
			activity.getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, listener,
					activity.mErrorListener);
		}
	}

	/**
	 * Holds a row's three views and is stored as that row's tag.
	 */
	final static class ViewHolder {

		TextView time;
		TextView title;
		CheckBox stateFlag;

	}

}
