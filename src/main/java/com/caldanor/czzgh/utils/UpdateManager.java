/*
 * Checks the server for the latest app version, asks the user whether to update, and downloads the
 * new APK on a background thread before handing it to the installer. A check goes from
 * checkVersion through getDataFromServer to the response listener, which parses the JSON into an
 * UpdateItem and passes it to handleCheckVersion; that method calls setData and may start
 * UpdateActivity. setData must run before showAskDialog, because initView and the later dialogs
 * read updateItem, isForce and the stored activity. The download thread reports progress and
 * results as Handler messages, so the dialog and notification are updated from mHandler's thread.
 * The static flags stop checks or downloads from overlapping, and the volatile interceptFlag ends
 * the download loop.
 */
package com.caldanor.czzgh.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.UpdateActivity;
import com.caldanor.czzgh.bean.UpdateItem;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.net.http.QBaoJsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Receives true only when handleCheckVersion found a newer version and started UpdateActivity,
	 * and false when there is no newer version or when parsing or the request failed.
	 */
	public interface CheckVersionCallback {
		public void callback(boolean isNeedUpdate);
	}

	/**
	 * Called with isForce from onBackPressed, and with true from error when a forced update cannot
	 * go on.
	 */
	public interface OnExitListener {
		public void onExit(boolean isForce);
	}

	/**
	 * Fetched lazily through getUpdateNotification rather than read directly.
	 */
	private MyUpdateNotification updateNotification = null;

	/**
	 * Serves both buttons of the ask dialog, which are told apart by view id.
	 */
	class OnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_bt:

				// isDownloading is static and stays true until the download thread's finally block
				// runs, so tapping again during a download only shows a toast.
				if (isDownloading) {
					ShowUtils.showToast("后台正在下载");
				} else {
					// A forced update swaps the ask dialog for the progress dialog. An optional
					// one closes the dialog without setting interceptFlag, so the download goes on
					// and its progress shows only in the notification.
					if (isForce) {
						UpdateManager.this.showProgressDialog();
					} else {
						UpdateManager.this.onBackPressed(); // 不是强制的退出
															// 不影响其他业务
					}

					downloadApk();
				}
				getUpdateNotification().showNotification(mContext, updateItem);

				break;
			// Closing with "next time" also clears the notification and resets isDownloading.
			case R.id.next_show_bt:
				UpdateManager.this.onBackPressed();
				UpdateManager.this.downOver();
				break;
			}
		}
	}

	/**
	 * Message codes posted by the download thread and createFilePath and handled by mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_INVALID_URL = 3;
	private static final int DOWN_ERROR = 4;
	private Activity activity;
	private View update_BT;
	private TextView content_TV;
	private TextView title_TV;
	private View next_show_BT;
	ProgressBar progress_bar;
	private Dialog askDialog = null;
	private Dialog progressDialog = null;
	private TextView progress_TV;
	private static UpdateManager updateManager;
	/**
	 * These flags are static, so they keep their values when onDestroy drops the singleton and
	 * getInstance builds a new one.
	 */
	private static boolean isDownloading = false;
	private static boolean isCheckVersion = false;
	public static boolean isNewVersion = false; // 是否是新版本
	private UpdateItem updateItem = null;
	/**
	 * Set in setData: any forceUpgrade value other than "0", null included, counts as forced.
	 */
	private boolean isForce = false; // 是否是强制下载
	private String titleStr = "";
	private String downUrl = "";
	private LayoutInflater layoutInflater = null;
	private boolean isShowMsg = false;

	CheckVersionCallback checkVersionCallback = null;

	/**
	 * 下载文件的大小
	 */
	private String apkFileSize;

	/**
	 * 当前下载文件大小
	 */
	private String tmpFileSize;

	/**
	 * 版本信息
	 */
	private String version;

	/**
	 * 下载进度
	 */
	private int progress;
	/**
	 * 下载线程
	 */
	private Thread downLoadThread;

	/**
	 * 是否取消下载
	 */
	private volatile boolean interceptFlag;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 软件的临时文件存储路径
	 */
	private String tmpFilePath = "";

	/**
	 * 下载路径
	 */
	private String apkFilePath = "";

	private OnExitListener exitListenter;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this manager, so
	 * messages from the download thread are handled there and not on the worker.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_NOSDCARD:
				error(mContext.getString(R.string.no_sdcard), true);
				break;
			// progress is a field written by the download thread. progress_bar and progress_TV
			// exist only after showProgressDialog, which runs only in forced mode, so the optional
			// path updates just the notification.
			case DOWN_UPDATE:
				if (isForce) {
					// 更新下载进度
					progress_bar.setProgress(progress);
					progress_TV.setText(progress + "%");
					getUpdateNotification().updateProgress(progress);
				} else {
					getUpdateNotification().updateProgress(progress);
				}

				break;
			// By this point the download thread has already renamed the .tmp file to the .apk
			// path.
			case DOWN_OVER:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Utils.installApk(mContext, apkFilePath);

				ShowUtils.showToast(mContext, R.string.down_sucess_str);
				getUpdateNotification().clearNotification();
				break;

			// An invalid URL is passed with isContinue false, which ends the update flow. A
			// download error is passed with true, which lets a forced update offer a retry.
			case DOWN_INVALID_URL:
				error((String) msg.obj, false);
				break;
			case DOWN_ERROR:
				error((String) msg.obj, true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Both constructors take the application context and ignore any context passed in.
	 */
	private UpdateManager() {
		mContext = DingDingApplication.getInstance();
		layoutInflater = LayoutInflater.from(mContext);
	}

	private UpdateManager(Context context, UpdateItem updateItem) {
		mContext = DingDingApplication.getInstance();
		layoutInflater = LayoutInflater.from(mContext);
		this.setData(updateItem);
	}

	/**
	 * After onDestroy clears the static reference, the next call builds a fresh manager with no
	 * data, so setData must run again before showAskDialog.
	 */
	public static UpdateManager getInstance() { // 单例模式 创建UpdateManager类
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	private MyUpdateNotification getUpdateNotification() {
		if (updateNotification == null) {
			updateNotification = MyUpdateNotification.getInstance(mContext);
		}
		return updateNotification;
	}

	/**
	 * Keeps the activity for the later progress and error dialogs. The key listener returns true
	 * for Back so the dialog does not cancel itself, and onBackPressed handles the close instead.
	 */
	public void showAskDialog(Activity context) {
		this.activity = context;
		askDialog = new Dialog(context, R.style.BankListDialog);
		View view = this.getLayoutId();
		initView(view);
		askDialog.setContentView(view);
		askDialog.setCanceledOnTouchOutside(false);
		askDialog.show();
		askDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					UpdateManager.this.onBackPressed();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Needs showAskDialog to have run first, since it dismisses askDialog and uses the stored
	 * activity. The Cancel button and Back both go through onBackPressed, which in forced mode
	 * stops the download.
	 */
	public void showProgressDialog() {
		askDialog.dismiss();
		progressDialog = new Dialog(activity, R.style.BankListDialog);
		View view = layoutInflater.inflate(R.layout.update_progress, null);
		progressDialog.setContentView(view);
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		progress_TV = (TextView) view.findViewById(R.id.progress_tv);
		progress_bar = (ProgressBar) view.findViewById(R.id.update_progress);
		View cancel_btn = view.findViewById(R.id.cancel_bt);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateManager.this.onBackPressed();
			}
		});
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					UpdateManager.this.onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The null check on next_show_BT lets this work with a layout that lacks that button. An empty
	 * version shows the "unknown" text instead.
	 */
	protected void initView(View root) {
		update_BT = root.findViewById(R.id.update_bt);
		next_show_BT = (TextView) root.findViewById(R.id.next_show_bt);
		content_TV = (TextView) root.findViewById(R.id.content_tv);
		content_TV.setText(this.titleStr);
		title_TV = (TextView) root.findViewById(R.id.title_tv);
		String versionText = TextUtils.isEmpty(updateItem.getVersion()) ? "未知"
				: updateItem.getVersion();
		title_TV.setText("最新版本" + versionText);
		OnClickListener onClickListener = new OnClickListener();
		update_BT.setOnClickListener(onClickListener);
		if (next_show_BT != null) {
			next_show_BT.setOnClickListener(onClickListener);
		}

	}

	/**
	 * Forced updates use the update_must layout and optional ones use update.
	 */
	public View getLayoutId() {
		View view = null;
		if (isForce) {
			view = layoutInflater.inflate(R.layout.update_must, null);
		} else {
			view = layoutInflater.inflate(R.layout.update, null);
		}
		return view;
	}

	public void setData(UpdateItem updateItem) {
		this.updateItem = updateItem;
		isForce = "0".equals(updateItem.getForceUpgrade()) ? false : true;
		this.titleStr = updateItem.getDesc();
		this.downUrl = updateItem.getDownloadUrl();
		this.version = updateItem.getVersion();
	}

	/**
	 * In forced mode, closing also stops the download and clears the notification. In optional
	 * mode, any running download continues.
	 */
	public void onBackPressed() {
		isNewVersion = true;
		if (isForce) {
			getUpdateNotification().clearNotification(); // 清除通知
			interceptFlag = true;
		}
		this.dismissDialog();
		if (exitListenter != null) {
			exitListenter.onExit(isForce);
		}

	}

	public void downOver() {
		getUpdateNotification().clearNotification();
		isDownloading = false;
	}

	public void setExitListener(OnExitListener exitListenter) {
		this.exitListenter = exitListenter;
	}

	public void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (askDialog != null) {
			askDialog.dismiss();
		}
	}

	/**
	 * The argument is a wrapper whose getData holds the real item. That item replaces updateItem,
	 * and the callback fires only when the wrapper is non-null.
	 */
	private void handleCheckVersion(UpdateItem returnUpdateItem) {
		boolean isNeedUpdate = false;
		if (returnUpdateItem != null) {
			this.updateItem = returnUpdateItem.getData();
			if (updateItem != null) {
				this.setData(updateItem);
				String newVersion = updateItem.getVersion();
				String currentVersion = Utils.getVersion(mContext);

				if (Utils.isNeedupdate(newVersion, currentVersion)) {

					UpdateActivity.startUpdateActivityBackground(mContext,
							updateItem);
					isNeedUpdate = true;
				} else {
					if (this.isShowMsg) {
						ShowUtils
								.showToast(DingDingApplication.getInstance(),
										R.string.no_new_version_str);
					}
				}
			}
			if (checkVersionCallback != null) {
				checkVersionCallback.callback(isNeedUpdate);
			}
		}
	}

	public void setCheckVersionCallback(CheckVersionCallback checkVersionCallback) {
		this.checkVersionCallback = checkVersionCallback;
	}

	/**
	 * 获取当前版本信息，并且比较是否需要更新
	 */
	public void checkVersion(boolean isShowMsg) {
		this.isShowMsg = isShowMsg;
		// A running download takes precedence over an in-progress check. Either one makes the call
		// show at most a toast.
		if (isDownloading) {
			if (isShowMsg) {
				ShowUtils.showToast(R.string.version_update_downloading);
			}
		} else if (isCheckVersion) {
			if (isShowMsg) {
				ShowUtils.showToast("正在检测版本");
			}
		} else {
			// Set before the request is queued and cleared in both listeners, so a second call
			// made in between is turned away.
			isCheckVersion = true;
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("appid", "2");
			String url = ServerUrl.URL_GETAPPLATESTVERSION;
			getDataFromServer(Request.Method.GET, url, paramMap,
					QBStringDataModel.class,
					new Response.Listener<QBStringDataModel>() {
						public void onResponse(Request<?> request,
								QBStringDataModel response) {
							isCheckVersion = false;
							UpdateItem updateItem;
							try {
								// Expects data to be a JSON string with app_version, url,
								// description and is_force. A missing key makes getString throw,
								// which is reported below as a failure with callback(false). The
								// download URL is ServerUrl.IMAG_URL followed by the relative url.
								String jsonString = response.getData();
								updateItem = new UpdateItem();
								JSONObject jsonObject = new JSONObject(
										jsonString);
								updateItem.setVersion(jsonObject
										.getString("app_version"));
								updateItem
										.setDownloadUrl(ServerUrl.IMAG_URL
												+ jsonObject.getString("url"));
								updateItem.setDesc(jsonObject
										.getString("description"));
								updateItem.setForceUpgrade(jsonObject
										.getString("is_force"));
								// Wrapped because handleCheckVersion reads the item through
								// getData.
								UpdateItem wrapper = new UpdateItem();
								wrapper.setData(updateItem);
								handleCheckVersion(wrapper);
							} catch (Exception e) {
								LogX.getInstance().e("test", "获取最新版本信息失败!");
								if (isShowMsg)
									ShowUtils.showToast(mContext, "获取最新版本信息失败!");
								if (checkVersionCallback != null) {
									checkVersionCallback.callback(false);
								}
							}

						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(Request<?> request,
								VolleyError error) {
							isCheckVersion = false;
							LogX.getInstance().e("test", "获取最新版本信息失败!");
							if (isShowMsg)
								ShowUtils.showToast(mContext, "获取最新版本信息失败!");
							if (checkVersionCallback != null) {
								checkVersionCallback.callback(false);
							}
						}
					});
		}

	}

	/**
	 * Builds the request, adds params only when they are non-null, and queues it on the
	 * application's request queue. The listeners passed in receive the parsed model or the error.
	 */
	public <T> void getDataFromServer(int method, String url,
			HashMap<String, String> params, Class<T> model,
			Response.Listener<T> responseListener,
			Response.ErrorListener errorListener) {
		final QBaoJsonRequest<T> myReq = new QBaoJsonRequest<T>(method, url,
				model, responseListener, errorListener);
		if (params != null)
			myReq.addParams(params);
		DingDingApplication.getInstance().getRequestQueue().add(myReq);
	}

	/**
	 * interceptFlag is reset first so a retry can download again. If isContinue is true, an
	 * optional update just shows a toast and a forced one opens the retry dialog. If false, a
	 * forced update stops and exits through onExit(true), and an optional one is torn down through
	 * onDestroy.
	 */
	private void error(String message, boolean isContinue) {
		this.getUpdateNotification().clearNotification();
		interceptFlag = false;
		if (isContinue) { // 是否继续提示升级
			if (!isForce) {
				ShowUtils.showToast(message);
			} else {
				createErrorDialog(isContinue);
			}
		} else { // 不在提示升级
			if (!TextUtils.isEmpty(message)) {
				ShowUtils.showToast(message);
			}
			if (isForce) {
				interceptFlag = true;
				if (exitListenter != null) {
					exitListenter.onExit(true);
				}
			} else {
				if (progressDialog != null)
					progressDialog.dismiss();
				this.onDestroy();
			}
		}
	}

	/**
	 * Uses the activity stored by showAskDialog. OK reopens the ask dialog so the user can retry,
	 * and Cancel closes through onBackPressed.
	 */
	public void showErrorDialog() {
		final Dialog errorDialog = new Dialog(activity, R.style.BankListDialog);
		View view = layoutInflater.inflate(R.layout.update_error_dialog, null);
		errorDialog.setContentView(view);
		errorDialog.show();
		errorDialog.setCanceledOnTouchOutside(false);
		View ok_bt = view.findViewById(R.id.ok_bt);
		View cancel_btn = view.findViewById(R.id.cancel_bt);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
				UpdateManager.this.onBackPressed();
			}
		});
		ok_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
				UpdateManager.this.showAskDialog(activity);

			}
		});

	}

	private void createErrorDialog(boolean isContinue) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		this.showErrorDialog();
	}

	/**
	 * Sets interceptFlag so a running loop ends, and drops the static instance so getInstance
	 * builds a new one.
	 */
	public void onDestroy() {
		interceptFlag = true;
		mContext = null;
		updateManager = null;
		getUpdateNotification().clearNotification();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// Set before the thread starts, so a second tap sees it at once.
		isDownloading = true;
		DownRunnable downRunnable = new DownRunnable();
		downRunnable.start();
	}

	/**
	 * Names come from version: for example, version "1.2" gives czzgh_1.2.apk and czzgh_1.2.tmp in
	 * Constants.BASE_PATH. The isInsideFolder checks reject a version that would place either file
	 * outside that folder. If no path has been assigned because storage is not mounted,
	 * DOWN_NOSDCARD is posted.
	 */
	private boolean createFilePath() {
		boolean result = false;
		String strName = "czzgh" + "_" + version + ".apk";
		String strTempName = "czzgh" + "_" + version + ".tmp";
		// 确定存储路径
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File baseFile = new File(Constants.BASE_PATH);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			File apkTarget = new File(Constants.BASE_PATH + File.separator
					+ strName);
			File tmpTarget = new File(Constants.BASE_PATH + File.separator
					+ strTempName);
			if (!isInsideFolder(baseFile, apkTarget)
					|| !isInsideFolder(baseFile, tmpTarget)) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_INVALID_URL,
						mContext.getString(R.string.invalid_url)));
				return false;
			}
			// 完整下载所需要的文件
			this.apkFilePath = Constants.BASE_PATH + File.separator + strName;
			// 临时下载文件
			this.tmpFilePath = Constants.BASE_PATH + File.separator
					+ strTempName;
		}
		if (apkFilePath == null || apkFilePath == "") {
			mHandler.sendEmptyMessage(DOWN_NOSDCARD);
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * The canonical form resolves ".." segments. A file counts as inside only when its direct
	 * parent is the folder, so subfolders are rejected as well. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			return folder.getCanonicalFile().equals(
					file.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载的线程
	 * 
	 */
	class DownRunnable extends Thread {
		public void run() {
			URL url;
			FileOutputStream tmpOutput = null;
			InputStream inputStream = null;

			HttpURLConnection connection = null;
			try {
				// 创建文件路径
				if (!createFilePath()) {
					return;
				}
				// 获得文件对象
				File apkFile = new File(apkFilePath);
				File tmpFile = new File(tmpFilePath);
				// The temp file is opened, and any old content is truncated, before the connection
				// is made.
				tmpOutput = new FileOutputStream(tmpFile);
				url = new URL(downUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// getContentLength gives -1 when the length is unknown, so such a response is
				// reported as an invalid address and the percentage below never divides by zero.
				int contentLen = connection.getContentLength();
				if (contentLen <= 0) {
					Message m = new Message();
					m.what = DOWN_INVALID_URL;
					m.obj = "无效的下载地址";
					mHandler.sendMessage(m);
					return;
				}
				inputStream = connection.getInputStream();

				int count = 0;
				byte buffer[] = new byte[2048];
				int numread = 0;
				DecimalFormat df = new DecimalFormat("0.00");
				// For example, 5,242,880 bytes gives "5.00MB".
				apkFileSize = df.format(contentLen / 1024f / 1024f) + "MB";
				// Each pass reads up to 2048 bytes. progress is count divided by contentLen times
				// 100, truncated: 1,048,576 of 5,242,880 bytes gives 20. The update is posted
				// before the end check, and read returns -1 at end of stream.
				do {
					numread = inputStream.read(buffer);
					count += numread;

					tmpFileSize = df.format(count / 1024f / 1024f) + "MB";
					progress = (int) (((float) count / contentLen) * 100);

					mHandler.sendEmptyMessage(DOWN_UPDATE);

					if (numread <= 0) {
						// 下载完成
						if (tmpFile.renameTo(apkFile)) {
							mHandler.sendEmptyMessage(DOWN_OVER);
						}
						break;
					}
					tmpOutput.write(buffer, 0, numread);
					// The 10 ms pause after each chunk paces the loop. An interrupt here is
					// reported as a download error.
					Thread.sleep(10);
				} while (!interceptFlag);// 点击取消就停止下载.
			} catch (MalformedURLException ex) {
				// A malformed URL is reported as invalid and ends the flow. Every other failure
				// posts DOWN_ERROR, which allows a retry in forced mode.
				ex.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_INVALID_URL,
						mContext.getString(R.string.invalid_url)));
			} catch (SocketException e) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
			} catch (IOException ex) {
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(DOWN_ERROR,
						mContext.getString(R.string.download_error)));
			} finally {
				// Streams and the connection are closed on every exit, including the early
				// returns.
				if (tmpOutput != null) {
					try {
						tmpOutput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
				// Cleared on every exit path, including cancel and failure, so a new download can
				// start.
				isDownloading = false;
			}

		}
	}

}
