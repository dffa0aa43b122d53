/*
 * Feeds a ListView with work-circle posts from the items list, binding avatar, name, text with
 * smileys, date, pictures and a delete button into each row. getView inflates a row only when none
 * is offered for reuse and caches its subviews in a ViewHolder kept as the row's tag. bindView
 * then refills every field and listener, because a reused row still shows the previous post.
 * Pictures go to a WorkCircleAdapterPic and comments to a WorkCircleCommentManagerActivity built
 * on each bind. Deleting posts a request to the server and, on reply, removes the matching post
 * from items and refreshes the list.
 */
package com.caldanor.czzgh.activity.workgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.bean.workgroup.WorkCircleBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SmileUtils;
import com.caldanor.czzgh.widget.MoreTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkCircleAdapterActivity extends BaseAdapter implements
		View.OnClickListener {
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself is stored, so removals in deleteWorkCircle change the caller's list
	 * as well.
	 */
	private ArrayList<WorkCircleBean> items = null;
	/**
	 * Decoded once from default_avatar and passed to every avatar load.
	 */
	private Bitmap defaultBitmap = null;
	private WorkCircleAdapterPic workCircleAdapterPic = null;
	private UserBean userBean = null;
	private ListView listview = null;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private ImageFetcher mImageFetcher;
	ViewHolder curViewHolder = null;
	WorkCircleBean curItem = null;

	public WorkCircleAdapterActivity(BaseActivity baseFragmentActivity,
			ArrayList<WorkCircleBean> items, ListView listview) {
		this.mContext = baseFragmentActivity;
		this.items = items;
		this.listview = listview;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageFetcher = mContext.getImageFetcher();
		defaultBitmap = BitmapFactory.decodeResource(
				baseFragmentActivity.getResources(), R.drawable.default_avatar);

		workCircleAdapterPic = new WorkCircleAdapterPic(baseFragmentActivity,
				mImageFetcher);
		// Read once; bindView compares each post's member id with this user's id to show or hide
		// delete.
		userBean = new SharedPreferencesManager(mContext).readUserBean();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	private void bindView(int position, View view, ViewHolder holder) {
		final WorkCircleBean item = items.get(position);
		// Flag "1" shows the unsee_avatar drawable; any other value loads the image at IMAG_URL
		// plus head_url.
		if ("1".equals(item.getNick_name_flag()))
			holder.head_iv.setImageResource(R.drawable.unsee_avatar);
		else
			mImageFetcher.loadImage(
					ServerUrl.IMAG_URL + item.getHead_url(), holder.head_iv,
					defaultBitmap);

		holder.name_tv.setText(item.getMember_name());
		// Listeners are replaced on every bind so a reused row never acts on the post it showed
		// before.
		holder.head_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only flag "0" opens the profile, so a value that is neither "0" nor "1" loads
				// the avatar but ignores taps.
				if ("0".equals(item.getNick_name_flag()))
					PersonInfoActivity.skipToPersonInfo(mContext,
							item.getMember_id());
			}
		});
		Spannable span = SmileUtils.getSmiledText(mContext,
				item.getContent());
		holder.content_tv.setData(item);
		holder.content_tv.setDesc(span);
		String createTime = item.getCreate_time();
		createTime = DateUtil.formatData(createTime);
		
		holder.date_tv.setText(createTime);

		// Built for what its constructor does to the row; the instance is not kept.
		new WorkCircleCommentManagerActivity(mContext, view,
				item, listview);

		workCircleAdapterPic.setPics(holder.picContainer, item.getImgPaths(), item.getImgZipPaths());

		// getMember_id() must be non-null here, since equals is called on it.
		if (item.getMember_id().equals(userBean.getInt_id()))
			holder.delete_tv.setVisibility(View.VISIBLE);
		else
			holder.delete_tv.setVisibility(View.GONE);
		holder.delete_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteWorkCircle(item);
			}
		});
		view.invalidate();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no row to recycle; otherwise the holder saved in the tag
		// spares repeated findViewById calls.
		if (view == null) {
			view = mInflater.inflate(R.layout.workcircle_item,
					null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindView(position, view, holder);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	
	private void deleteWorkCircle(final WorkCircleBean workCircleItem) {
		// The success listener hides this dialog; failures go to the activity's shared
		// mErrorListener.
		mContext.showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserBean()
				.getInt_id());
		paramMap.put("workcircle_id", workCircleItem.getInt_id());
		String url = ServerUrl.URL_DELWORKCIRCLE;
		mContext.getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						mContext.hideWaitingDialog();
						try {
							WorkCircleBean bean = null;
							int index = -1;
							// Matches by int_id rather than the row position, because the list may
							// change while the request is pending; if no match is found nothing is
							// removed but the toast still shows.
							for (int i = 0; i < items.size(); i++) {
								bean = items.get(i);
								if (workCircleItem.getInt_id().equals(
										bean.getInt_id())) {
									index = i;
									break;
								}
							}

							if (index >= 0) {
								items.remove(index);
								notifyDataSetChanged();
							}
							ShowUtils.showToast(response.getDescription());
							
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, mContext.mErrorListener);
	}

	/**
	 * ViewHolder 减少findviewById调用
	 * 
	 */
	private class ViewHolder {
		private ImageView head_iv;
		private TextView name_tv;
		private MoreTextView content_tv;
		private TextView date_tv;
		private View delete_tv;
		private FrameLayout picContainer;

		public ViewHolder(View view) {
			head_iv = (ImageView) view.findViewById(R.id.avatar_img);
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			content_tv = (MoreTextView) view.findViewById(R.id.content_tv);
			date_tv = (TextView) view.findViewById(R.id.date_tv);
			delete_tv = view.findViewById(R.id.delete_tv);
			picContainer = (FrameLayout) view.findViewById(R.id.pic_container);
		}

	}
}
