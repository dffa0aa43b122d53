/*
 * Shows a list of attachments as rows with a file name, an optional size, an icon picked from the
 * file's extension and one action button. When a file named after the attachment already sits
 * under the "fujian" folder of Constants.ICON_THUMB_DIR, the button opens it with an external
 * viewer. Otherwise the button starts a background download through downLoad and doPost. The
 * download's outcome string is stored on the bean, and the caller's handler gets message 11. The
 * next getView then uses that string to choose the button label.
 */
package com.caldanor.czzgh.activity.jianxun;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.JianxunFuJianBean;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.utils.FileUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.SuffxUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class JianxunFuJianAdapter extends BaseAdapter {
	private Context mContext;
	private List<JianxunFuJianBean> list;
	private Handler handler;
	/**
	 * Read once, when the class is first loaded; both has and doPost compare against this snapshot
	 * and do not ask for the storage state again.
	 */
	private static String sdState=Environment.getExternalStorageState();
	/**
	 * Downloaded attachments live in path + "/fujian", under the bean's file name, so has,
	 * openFile and doPost must all build the same path.
	 */
	private static String path =Constants.ICON_THUMB_DIR;
	
	/**
	 * These strings are also used as result codes: doPost returns them, they are stored through
	 * setDown_result, and getView matches them with equals to pick the button label.
	 */
	public static String TIME_OUT="操作超时";
	public static String error_404="文件不存在";
	public static String error_downfail="下载出错";
	
	
	public JianxunFuJianAdapter(Context context, List<JianxunFuJianBean> list,Handler handler) {
		this.mContext = context;
		this.list = list;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers must index the list they passed
		// in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is inflated; a recycled row reuses the holder stored
		// in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.work_detail_fujian_item, null);
			viewHolder.file_name = (TextView) convertView
					.findViewById(R.id.file_name);
			viewHolder.btn = (TextView) convertView.findViewById(R.id.btn);
			viewHolder.file_size = (TextView) convertView
					.findViewById(R.id.file_size_tv);
			viewHolder.type_img = (ImageView) convertView
					.findViewById(R.id.type_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final JianxunFuJianBean workDetailFuJianBean = list.get(position);
		viewHolder.file_name.setText(workDetailFuJianBean.getFile_name());
		String file_size = workDetailFuJianBean.getFile_size();
		if (TextUtils.isEmpty(file_size)) {
			viewHolder.file_size.setVisibility(View.GONE);
		} else {
			viewHolder.file_size.setVisibility(View.VISIBLE);
			viewHolder.file_size.setText(file_size);
		}
		
		String fileName=workDetailFuJianBean.getFile_name();
		// The suffix is the text after the last dot, so "plan.v2.pdf" gets the pdf icon, while
		// "PLAN.PDF" gets the default icon because the comparisons are case-sensitive.
		String suffx=getFileSuffx(fileName);
		int backgroundDrawable =R.drawable.fujian_icon;
		if("txt".equals(suffx)){
			backgroundDrawable=R.drawable.txt_icon;
		}else if("doc".equals(suffx)){
			backgroundDrawable=R.drawable.word_icon;
		}else if("xls".equals(suffx)){
			backgroundDrawable=R.drawable.excle_icon;
		}else if("jpg".equals(suffx)){
			backgroundDrawable=R.drawable.jpg_icon;
		}else if("png".equals(suffx)){
			backgroundDrawable=R.drawable.png_icon;
		}else if("pdf".equals(suffx)){
			backgroundDrawable=R.drawable.pdf_icon;
		}else if("ppt".equals(suffx)){
			backgroundDrawable=R.drawable.ppt_icon;
		}
		viewHolder.type_img.setImageResource(backgroundDrawable);

		// The button's role comes from the disk, not from the bean: a file already present always
		// shows "打开", whatever down_result holds.
		boolean has = has(workDetailFuJianBean.getInt_id(),
				workDetailFuJianBean.getFile_name());
		if (!has) {
			// A successful download in doPost leaves the result null, so if the file is still
			// missing afterwards the plain "下载" label comes back.
			if(error_404.equals(workDetailFuJianBean.getDown_result())){
				viewHolder.btn.setText("文件不存在");
			}else if(error_downfail.equals(workDetailFuJianBean.getDown_result())){
				viewHolder.btn.setText("重新下载");
			}else{
				viewHolder.btn.setText("下载");
			}
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TextView) v).setText("下载中");
					
					// 下载过程中屏蔽重复点击
					v.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					// The network call runs on a worker thread, and the bean is updated from that
					// thread before message 11 is sent; the button keeps its no-op listener until
					// getView binds the row again.
					new Thread() {

						@Override
						public void run() {
							String result = downLoad(ServerUrl.FILE_DOWN_URL + workDetailFuJianBean.getFile_web_path(),
									workDetailFuJianBean.getInt_id(), workDetailFuJianBean.getFile_name());
							workDetailFuJianBean.setDown_result(result);
							handler.sendEmptyMessage(11);
						}
						
					}.start();
				}
			});
		} else {
			viewHolder.btn.setText("打开");
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openFile(new File(path + "/fujian/" + workDetailFuJianBean.getFile_name()));
				}
			});
		}
		return convertView;
	}

	/**
	 * Only btn, file_size, file_name and type_img are filled in getView.
	 */
	static final class ViewHolder {
		TextView id;
		TextView ht_name_zh;
		TextView creater_name;
		TextView create_time;
		TextView btn;
		TextView file_size;
		TextView file_name;
		ImageView type_img;
	}

	/**
	 * Any exception that doPost lets through, other than a connect timeout it already handles, is
	 * turned into error_downfail here. The params list is always empty, so the print loop does
	 * nothing.
	 */
	protected String downLoad(String url, String id, String name) {
		String result=null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			for (int i = 0; i < params.size(); i++) {
				System.out.println(params.get(i).getName() + "----"
						+ params.get(i).getValue());
			}

			System.out.println(url);
			System.out.println(name);
			result=doPost(params, url, id, name);
		
		} catch (Exception e) {
			result=error_downfail;
			e.printStackTrace(); 
		}
		return result;
	}

	/**
	 * A file counts only if it exists and its canonical path stays inside the fujian folder; an
	 * unmounted card always gives false.
	 */
	private boolean has(String id, String fileName) {
		boolean b = false;
		if(sdState.equals(Environment.MEDIA_MOUNTED)){ //检测sd是否可用 
			File file = new File(path + "/fujian/" + fileName);
			if (file.exists() && isInsideDir(new File(path + "/fujian"), file)) {
				b = true;
			}
		}
		return b;
	}
	
	private void openFile(File f) {
		Intent intent = new Intent();
        // Needed because startActivity is called on the adapter's Context, which may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        /* 调用getMIMEType()来取得MimeType */
        String type = SuffxUtils.getMIMEType(f);
        /* 设置intent的file与MimeType */
        intent.setDataAndType(Uri.fromFile(f), type);
        //判断是否可以打开，若有打开方式则打开，否则提示您的手机不支持打开此类文件
        if(hasApp(intent)){
        	// Starting only when hasApp finds a handler means a file type with no viewer produces
        	// a toast instead of an ActivityNotFoundException.
        	mContext.startActivity(intent);
        }else{
        	ShowUtils.showToast("您的手机不支持打开此类文件");
        }
	}
	
	public boolean hasApp(Intent nt){
        //1.获取packagemanager
        PackageManager pm=mContext.getPackageManager();
        //2.通过packagemanager获取intent的设置的信息
        List<ResolveInfo> info=pm.queryIntentActivities(nt, 0);
        //3.判断是否有值
        return info.size()>0?true:false;
	}
	
	/**
	 * Buffers the whole stream in memory in 1024-byte reads and closes the input stream even if a
	 * read throws. A large attachment is held fully in RAM before it is written.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception{  
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    //创建一个Buffer字符串  
	    byte[] buffer = new byte[1024];  
	    //每次读取的字符串长度，如果为-1，代表全部读取完毕  
	    int len = 0;  
	    //使用一个输入流从buffer里把数据读取出来  
	    try {
	    while( (len=inStream.read(buffer)) != -1 ){  
	        //用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度  
	        outStream.write(buffer, 0, len);  
	    }  
	    } finally {
	    //关闭输入流  
	    inStream.close();  
	    }
	    //把outStream里的数据写入内存  
	    return outStream.toByteArray();  
	}  
	
	/**
	 * Sends a GET to url and saves a 200 body as name inside the fujian folder. It returns
	 * error_404 for a 404, error_downfail for other statuses, for an escaping path or for a
	 * connect timeout, and null on success. When storage is not mounted, the body is read and then
	 * dropped, and the result is still null.
	 */
	public static String doPost(List<NameValuePair> params, String url,String id,
			String name) throws Exception {
		String result=null;
		LogX.getInstance().e("test", "附件地址："+url);
		HttpGet httpPost = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		// Both limits are in milliseconds, so the connection and each socket read wait up to 30
		// seconds.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 30000); 
		try {
			HttpResponse httpResp = httpClient.execute(httpPost);
			if (httpResp.getStatusLine().getStatusCode() == 404) {
				result=error_404;
			} else if (httpResp.getStatusLine().getStatusCode() == 200) {// 如果状态码为200，就是正确返回
				InputStream inputStream = httpResp.getEntity().getContent();
				byte[] data=readInputStream(inputStream);
				if(sdState.equals(Environment.MEDIA_MOUNTED)){ //检测sd是否可用 
					  File file = new File(path+"/fujian");
					  if (!file.exists()) {
						file.mkdirs();
					  }
					  File targetFile = new File(file,name);
					  // With a name such as "../x.apk", the canonical target leaves the folder, so
					  // nothing is written; the finally block still shuts the client down.
					  if (!isInsideDir(file, targetFile)) {
						  return error_downfail;
					  }
					  FileOutputStream outStream = new FileOutputStream(targetFile);
					  try {
						  outStream.write(data);
						  outStream.close();
					  } catch (IOException e) {
						  // On a failed write the stream is closed, the partial file is deleted
						  // and the IOException is rethrown, which downLoad turns into
						  // error_downfail.
						  try {
							  outStream.close();
						  } catch (IOException ignored) {
						  }
						  targetFile.delete();
						  throw e;
					  }
					  
				  }
				Log.i("HttpPost", "HttpPost方式请求成功");
			} else {
				Log.i("HttpPost", "HttpPost方式请求失败");
				result=error_downfail;
			}
		} catch (ConnectTimeoutException e) {
			result=error_downfail;
		} finally {
			// Runs on every path, including the early return, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
	
	/**
	 * Canonical paths resolve "..". Appending the separator stops a sibling such as "/a/fujian2/x"
	 * from matching "/a/fujian", and the folder itself does not count as inside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String child = target.getCanonicalPath();
			return child.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Splitting on dots and taking the last piece means "readme" with no dot returns "readme", and
	 * "." yields an empty array, so it returns "".
	 */
	private static String getFileSuffx(String filename) {
		String s = "";
		if (TextUtils.isEmpty(filename)) {
			return s;
		}
		String[] ends = filename.split("\\.");
		if (ends != null && ends.length > 0) {
			s = ends[ends.length - 1];
		}
		return s;
	}
	
	public String getFileNameFromUrl(String url) {
		return FileUtil.hashKeyForDisk(url);
	}
}
