/*
 * Shows a list of FujianBean attachments. Each row has a name, an optional size text, a type icon
 * that an 80x80 thumbnail replaces for mp4, jpg and png files, an open button and a delete button.
 * getView recycles rows through ViewHolder tags, and both buttons act on the bean at that row's
 * position in the list passed to the constructor. Opening goes through openFile, which checks the
 * path and the file, builds an ACTION_VIEW intent, and starts it only when hasApp finds an
 * activity that can handle it.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SuffxUtils;
import com.caldanor.czzgh.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class FuJianAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so removals made by the delete button also change the caller's list.
	 */
	private List<FujianBean> list;
	/**
	 * Read in getView on every bind, so a change shows on rows drawn after it; by default the
	 * delete button is shown.
	 */
	private boolean isCanDelete = true;
	
	public FuJianAdapter(Context context, List<FujianBean> list){
		mContext = context;
		this.list = list;
	}

	public void setIsCanDelete(boolean isCanDelete) {
		this.isCanDelete = isCanDelete;
	}




	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse: inflate one and cache its child views
		// in a ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fujian_item, null);
			viewHolder.file_name = (TextView) convertView
					.findViewById(R.id.file_name);
			viewHolder.open_btn = (TextView) convertView
					.findViewById(R.id.open_btn);
			viewHolder.del_btn = (TextView) convertView
					.findViewById(R.id.del_btn);
			viewHolder.file_size = (TextView) convertView
					.findViewById(R.id.file_size_tv);
			viewHolder.type_img = (ImageView) convertView
					.findViewById(R.id.type_img);

			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final FujianBean workDetailFuJianBean = list.get(position);
		
		File file = new File(workDetailFuJianBean.getFilePath());
		String file_name = workDetailFuJianBean.getFile_name();
		viewHolder.file_name.setText(file_name);
		String file_size = workDetailFuJianBean.getFile_size();
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's hidden or shown state.
		if(TextUtils.isEmpty(file_size)){
			viewHolder.file_size.setVisibility(View.GONE);
		}else{
			viewHolder.file_size.setVisibility(View.VISIBLE);
			viewHolder.file_size.setText(file_size);
		}
		
		// The icon is chosen from the file name first, so non-media files, and media whose
		// thumbnail comes back null, keep this icon.
		int draableId = Utils.getFileDrawable(file_name);
		viewHolder.type_img.setImageResource(draableId);

		// Lowercased so that "IMG.JPG" still matches "jpg"; only mp4, jpg and png reach the
		// thumbnail calls.
		String suffx=Utils.getFileSuffx(file_name).toLowerCase();
		Bitmap bitmap=null;
		if("mp4".equals(suffx)){
			bitmap=BitmapUtil.getVideoThumbnail(workDetailFuJianBean.getFilePath(),80,80,MediaStore.Video.Thumbnails.MICRO_KIND);
		}else if("jpg".equals(suffx)||"png".equals(suffx)){
			bitmap=BitmapUtil.getImageThumbnail(workDetailFuJianBean.getFilePath(),80,80);
		}
		
		if(bitmap!=null){
			viewHolder.type_img.setImageBitmap(bitmap);
		}

		
		// The listener captures this row's bean, and each rebind of a recycled view replaces it
		// with the new row's bean.
		viewHolder.open_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String filePath = workDetailFuJianBean.getFilePath();
				openFile(filePath);
			}
		});
		
		viewHolder.del_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time, then notifies so the visible rows
				// are rebound with updated positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		
		if(isCanDelete){
			viewHolder.del_btn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.del_btn.setVisibility(View.GONE);
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView creater_name;
		TextView create_time;
		TextView id;
		TextView ht_name_zh;
		TextView open_btn;
		TextView file_name;
		TextView file_size;
		TextView del_btn;
		ImageView type_img;
	}

	/**
	 * Converts a byte count to text with two decimals, in K below 1024 KB and in M otherwise.
	 * Example: 1536 bytes gives 1.5, shown as "1.50K"; 3145728 bytes gives 3072 KB, which is at
	 * least 1024, so it is shown as "3.00M".
	 */
	public String getFileSpace(long fileLeght) {
		String space = "";
		String danwei = "K";
		double size = (double) (fileLeght / (double) 1024);
		if (size >= 1024) {
			danwei = "M";
			size = size / 1024;
		}else{
			danwei = "K";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		space = df.format(size) + danwei;
		return space;
	}
	
	private void openFile(String filePath){
		// An empty path shows one toast; a path with no file on disk shows another toast and
		// returns before any intent is built.
		if(TextUtils.isEmpty(filePath)){
			ShowUtils.showToast("文件不存在,正在下载");
		}else{
			File f = new File(filePath);
			if(!f.exists()){
				ShowUtils.showToast("下载出错");
				return;
			}
			Intent intent = new Intent();
			// NEW_TASK is needed because mContext is a plain Context and may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String mimetype=SuffxUtils.getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), mimetype);
			// Checking first avoids the ActivityNotFoundException that startActivity throws when
			// no activity matches; the user gets a toast instead.
			if(hasApp(intent)){
				mContext.startActivity(intent);
			}else{
				ShowUtils.showToast("您的手机不支持打开此类文件");
			}
			
		}
	}
	
	/**
	 * 判断手机中是否有指定的应用能打开指定文件
	 * @param nt	打开文档的意图
	 * @return	检查到有可以打开的应用返回true,否则返回false
	 */
	public boolean hasApp(Intent nt){
		//得到包的管理者
		PackageManager pm = mContext.getPackageManager();
		// Flags of 0 add no extra match filter, so any activity that is returned counts as able to
		// open the file.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(nt, 0);
		//检查resolveInfos是否有数据，若无数据则不存在可以打开文档的应用
		if (resolveInfos.size()>0){
			return true;
		}
		return false;
	}
}
