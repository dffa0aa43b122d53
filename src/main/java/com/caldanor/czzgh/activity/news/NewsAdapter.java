/*
 * Binds a list of NewsBean items to list rows. getView inflates a row or reuses one, fills in the
 * title, source and date, and picks a fallback drawable from the source text. It then asks the
 * ImageFetcher to load the first picture. Only the three-argument constructor sets mImageFetcher,
 * and getView calls it for every row.
 */
package com.caldanor.czzgh.activity.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.NewsBean;
import com.caldanor.czzgh.bean.memo.DateUtil;
import com.caldanor.czzgh.net.ServerUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 名称：NewsAdapter.java
 * 描述：新闻数据适配器
 */
public class NewsAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsBean> list;
	protected ImageFetcher mImageFetcher;
	private DisplayImageOptions options;
	public NewsAdapter(Context context, List<NewsBean> my_list) {
		this.mContext = context;
		this.list = my_list;
	}
	public NewsAdapter(Context context, List<NewsBean> my_list,ImageFetcher mImageFetcher) {
		this.mContext = context;
		this.list = my_list;
		this.mImageFetcher = mImageFetcher;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_empty)
		.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer())
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the NewsBean. Callers that need the bean must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle. The row is inflated and its child
		// views are kept in a ViewHolder tag, so later reuses skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_news_list_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.source);
			viewHolder.pubtime = (TextView) convertView
					.findViewById(R.id.pubtime);
			viewHolder.image_head = (ImageView) convertView.findViewById(R.id.image_head);//新闻图片
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This fallback image stays when the source is empty or matches none of the checks below.
		// For example, a row with an empty source keeps czrmzf and shows the member name in place
		// of the source.
		int dr=R.drawable.czrmzf;
		NewsBean bean = list.get(position);
		viewHolder.title.setText(bean.getNews_title());
		if(TextUtils.isEmpty(bean.getNews_source())){
			viewHolder.source.setText(bean.getMember_name());
		}else{
			String source = bean.getNews_source();
			// Checks run top to bottom and the first match wins. For example, a source of
			// 中共江苏省委组织部 skips the first three branches and gets default_image.
			if(source.contains("党建网")||source.contains("组工网")){
				dr = R.drawable.djw;
			}else if(source.contains("中国共产党新闻网")||source.contains("中共新闻网")){
				dr = R.drawable.zggcdxww_icon;
			}else if(source.contains("常州政府网站")||source.contains("常州门户网")){
				dr = R.drawable.czrmzf;
			}else if(source.contains("中共江苏省委组织部")){
				dr = R.drawable.default_image;
			}
			viewHolder.source.setText(source);
		}
		viewHolder.pubtime.setText(DateUtil.formatDataNoHMS(bean.getNews_date()));
		// An empty first-picture path still goes through loadImage, with an empty URL and dr as
		// the third argument. Otherwise the path is appended to ServerUrl.IMAG_URL. Rows are
		// recycled, and the image view is made visible only in the picture branch; it is never
		// hidden here.
		if(TextUtils.isEmpty(list.get(position).getNews_first_picture()))
			mImageFetcher.loadImage("", viewHolder.image_head, dr);
		else {
			viewHolder.image_head.setVisibility(View.VISIBLE);
			mImageFetcher.loadImage(ServerUrl.IMAG_URL + list.get(position).getNews_first_picture(), viewHolder.image_head, dr);
		}
		return convertView;
	}
	/**
	 * Holds the four child views of one row and is stored as that row's tag.
	 */
	static final class ViewHolder {
		TextView title;
		TextView source;
		TextView pubtime;
		ImageView image_head;
	}

}
