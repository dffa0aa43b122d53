/*
 * Draws the approval history of a request as a vertical flow, one flow_item row per
 * VacateFeedbackBean. getView inflates a fresh row and fills a ViewHolder. It maps the bean's
 * status suffix to a status text and step icon, formats the flow or creation time, shows the
 * remark and signature image when present, and loads the member's avatar. Tapping the avatar looks
 * the member up in DingDingApplication and opens PersonInfoActivity for that user. All of a row's
 * binding after the connector check runs inside one try block, so a time that fails to parse
 * leaves the rest of that row unfilled.
 */
package com.caldanor.czzgh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.bean.vacate.VacateFeedbackBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 审批流程
 */
public class VacaterFeedbackAdapter extends BaseAdapter {
	private List<VacateFeedbackBean> list;
	/**
	 * Overwritten on every getView call, so the click listener copies it into a local to use the
	 * row's own bean.
	 */
	private VacateFeedbackBean mBean;

	private ImageFetcher imageFetcher;
	private Bitmap defaultBitmap = null;
	private Context context;

	/**
	 * The same pattern both parses and prints, so parsing stops after the minutes and the shown
	 * text never carries seconds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	static final class ViewHolder {
		ImageView apply_head_img;
		TextView apply_name_tv;
		TextView apply_createtime;
		TextView apply_statu_tv;
		TextView apply_content_tv;
		TextView shuxian;
		ImageView apply_statu_img;
		ImageView des_img20;
	}

	@SuppressLint("SimpleDateFormat")
	public VacaterFeedbackAdapter(BaseActivity context,
			List<VacateFeedbackBean> flowList) {
		this.list = flowList;
		this.context = context;
		this.imageFetcher = context.getImageFetcher();
		this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_avatar);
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
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = LayoutInflater.from(context).inflate(R.layout.flow_item,
				null);
		// every row is inflated fresh, recycled views are not reused
		if (true) {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(context).inflate(R.layout.flow_item,
					null);
			viewHolder.apply_statu_img = (ImageView) view
					.findViewById(R.id.apply_statu_img);
			viewHolder.apply_head_img = (ImageView) view
					.findViewById(R.id.apply_head_img);
			viewHolder.apply_name_tv = (TextView) view
					.findViewById(R.id.apply_name_tv);
			viewHolder.apply_statu_tv = (TextView) view
					.findViewById(R.id.apply_statu_tv);
			viewHolder.apply_createtime = (TextView) view
					.findViewById(R.id.apply_createtime);
			viewHolder.shuxian = (TextView) view.findViewById(R.id.shuxian);
			viewHolder.apply_content_tv = (TextView) view
					.findViewById(R.id.apply_content_tv);
			viewHolder.des_img20 = (ImageView) view
					.findViewById(R.id.des_img20);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		mBean = list.get(position);
		// shuxian is the connector between steps. Only the final row hides it, and because rows
		// are inflated fresh, no other row inherits that state.
		if (position == list.size() - 1) {
			viewHolder.shuxian.setVisibility(View.INVISIBLE);
		}
		try {
			String dateTime = "时间未知";
			// Only create_time is checked for being empty or the literal text "null". If it fails
			// the check, the row shows 时间未知 even when flow_time is set.
			if (!TextUtils.isEmpty(mBean.getCreate_time())
					&& !"null".equals(mBean.getCreate_time())) {
				// flow_time, or create_time when the flow has none, must start "yyyy-MM-dd HH:mm".
				Date date = sdf.parse(TextUtils.isEmpty(mBean.getFlow_time()) ? mBean.getCreate_time() : mBean.getFlow_time());
				// Reformatting with the same pattern means a value that also carries seconds is
				// shown only to the minute.
				dateTime = sdf.format(date);
			}
			String status = mBean.getStatus();
			String member_headurl = mBean.getMember_headurl();
			String member_name = mBean.getMember_name();
			mBean.getStatus();
			viewHolder.apply_statu_tv.setVisibility(View.VISIBLE);
			// Status is matched on its last character, tried in the order 1, 2, 3, 4, 5, 0, and
			// status must be non-null. Example: "2" shows 同意申请 with the success icon.
			if (status.endsWith("1")) {
				viewHolder.apply_statu_tv.setText("已阅");
				viewHolder.apply_statu_img.setBackgroundResource(R.drawable.order_success);
				viewHolder.apply_createtime.setText(dateTime);

			} else if (status.endsWith("2")) {
				viewHolder.apply_statu_tv.setText("同意申请");
				viewHolder.apply_statu_img.setBackgroundResource(R.drawable.order_success);
				viewHolder.apply_createtime.setText(dateTime);

			} else if (status.endsWith("3")) {
				viewHolder.apply_statu_tv.setText("驳回申请");
				viewHolder.apply_statu_img.setBackgroundResource(R.drawable.order_success);
				viewHolder.apply_createtime.setText(dateTime);

			} else if (status.endsWith("4")) {
				// Status 4 shows no status text at all, only the success icon and the time.
				viewHolder.apply_statu_tv.setVisibility(View.GONE);
				viewHolder.apply_statu_img.setBackgroundResource(R.drawable.order_success);
				viewHolder.apply_createtime.setText(dateTime);
			} else if (status.endsWith("5")) {
				viewHolder.apply_statu_tv.setText("同意并转交");
				viewHolder.apply_statu_img.setBackgroundResource(R.drawable.order_success);
				viewHolder.apply_createtime.setText(dateTime);
			} else if (status.endsWith("0")) {
				viewHolder.apply_statu_tv.setText("等待审批");
				// A waiting step sets no time. The last waiting row gets last_flow, and earlier
				// waiting rows get avatar_nobody.
				if (position == list.size() - 1) {
					viewHolder.apply_statu_img.setBackgroundResource(R.drawable.last_flow);
				} else {
					viewHolder.apply_statu_img.setBackgroundResource(R.drawable.avatar_nobody);
				}
			} else {
				// Any unmatched status hides the status line and gives the name a 4 dp top margin.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.apply_name_tv.getLayoutParams();
				params.topMargin=Utils.dpToPixel(context, 4);
				viewHolder.apply_statu_tv.setVisibility(View.GONE);	
				viewHolder.apply_createtime.setText(dateTime);
			}
			// An empty remark collapses the remark line with GONE.
			if (TextUtils.isEmpty(mBean.getRemark())) {
				viewHolder.apply_content_tv.setVisibility(View.GONE);
			} else {
				viewHolder.apply_content_tv.setVisibility(View.VISIBLE);
				viewHolder.apply_content_tv.setText(mBean.getRemark());
			}
			this.imageFetcher.loadImage(ServerUrl.IMAG_URL + member_headurl,
					viewHolder.apply_head_img, defaultBitmap);
			// mBean is a field that later getView calls overwrite, so the listener captures this
			// local copy to open the right person.
			final VacateFeedbackBean clickedBean = mBean;
			viewHolder.apply_head_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Looks the member up by integer id, then passes that user's int_id to
							// skipToPersonInfo.
							AccountUserInfoBean bean= DingDingApplication.searchUserByAccount(clickedBean.getMember_int_id());
							PersonInfoActivity.skipToPersonInfo(context, bean.getInt_id());
							
						}
					});
			viewHolder.apply_name_tv.setText(member_name);
			// The signature image is hidden when sign_pic is empty. Otherwise it is loaded with
			// jiazai as the placeholder, and its full URL is written to the log.
			if(TextUtils.isEmpty(mBean.getSign_pic())){
				viewHolder.des_img20.setVisibility(View.GONE);
			}else{
				viewHolder.des_img20.setVisibility(View.VISIBLE);
				this.imageFetcher.loadImage(ServerUrl.IMAG_URL+ mBean.getSign_pic(),
							viewHolder.des_img20, R.drawable.jiazai);
				LogX.getInstance().e("test", ServerUrl.IMAG_URL+ mBean.getSign_pic());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return view;
	}
}
