/*
 * Application entry point that sets up process-wide state. onCreate creates the icon cache folder,
 * then stops early if the current process name cannot be resolved. Otherwise it stores the
 * singleton, appends the version to the user agent, and builds the request queue and activity
 * list. It then installs the crash handler, initialises the SDKs and, in the main process only,
 * registers a push-notification callback. Static helpers look up contacts by account through
 * ContactsDBManager.
 */
package com.caldanor.czzgh;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.CookieManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.cache.AppIconCache;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.config.GlobalVariable;
import com.caldanor.czzgh.db.ContactsDBManager;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.utils.DingDing3Part;
import com.caldanor.czzgh.utils.DingDingCrashHandler;
import com.caldanor.czzgh.utils.ScreenUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.Utils;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * android App 入口
 * 
 */
public class DingDingApplication extends Application {

	// 实现线程池
	private ExecutorService executorService = Executors.newCachedThreadPool();
	
	public ExecutorService getExecutor() {
		
		// The field is set at construction, so this only rebuilds the pool if it was cleared.
		if(executorService == null){
			executorService = Executors.newCachedThreadPool();
		}
		
		return executorService;
	}
	
	public static Context applicationContext;
	public static boolean isSigned = false;
	
	CookieManager manager;
	public CookieManager getCookieManager(){return manager;}

	private static DingDingApplication instance = null;
	public static DingDingApplication getInstance() {
		return instance;
	}

	private AppIconCache mAppIconCache = null;
	public AppIconCache getAppIconCache() {
		return mAppIconCache;
	}
	
	public static boolean isSendNotice = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// 创建APP文件夹
		createAppDir();
		// Set before the process check, so applicationContext and ScreenUtil are ready even when
		// onCreate returns early.
		applicationContext = this;
		ScreenUtil.init(applicationContext);

		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果APP启动的进程为null, 直接返回
		if (processAppName==null ||processAppName.equals("")) {
			// In this case instance, the request queue and the activity list are never set, so
			// getInstance() returns null in that process.
			return;
		}

		manager = CookieManager.createInstance();
		instance = this;
		
		// Runs once per process start; SyncVolley's default constructor reads the resulting user
		// agent.
		GlobalVariable.USER_AGENT += Utils.getVersion(this);

		mAppIconCache = new AppIconCache();
		mRequestQueue = Volley.newRequestQueue(this, null);
		mActivityList = new ArrayList<Activity>();

	    // 配置Crash崩溃处理
		DingDingCrashHandler myCrashHandler = DingDingCrashHandler.getInstance();
		myCrashHandler.init(getApplicationContext());
		// Uncaught-exception handlers are per thread, so this covers only the thread running
		// onCreate.
		Thread.currentThread().setUncaughtExceptionHandler(myCrashHandler); // 捕获异常
		// umeng的配置
		DingDing3Part.initApplicationUmeng();

		hxSDKHelper.onInit(this);
		
		// Only the process whose name equals the package name registers the push callback.
		if (isMainProcess()) {
			// 设置消息推送回调类
			XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {				
				@Override
				public void handleNotify(XGNotifaction xGNotifaction) {
					Log.i("test","处理信鸽通知："+xGNotifaction);
					xGNotifaction.getTitle();//获取推送消息的标题
					xGNotifaction.getContent();//获取推送消息的内容
					xGNotifaction.getCustomContent();//获取推送消息的自定义key-value内容
					
					// When sendOrderNotificaton returns true nothing is shown here; otherwise the
					// notification is shown, with sound and vibration defaults replaced by lights
					// only if push sound is off in preferences.
					boolean isFixed = MessageReceiver.sendOrderNotificaton(xGNotifaction);
					if(!isFixed){
						SharedPreferencesManager spManager = new SharedPreferencesManager(applicationContext);
						if(!spManager.readIsPushSound()){
							Notification myNotify = xGNotifaction.getNotifaction();
							myNotify.defaults = Notification.DEFAULT_LIGHTS;//默认无声音，有灯光
						}
						xGNotifaction.doNotify();
					}
				}
			});
		}
	}
	
	
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public static String currentUserNick = "";
	
	public static boolean isLogin = false;
	//是否已经自动登录网页
	public static boolean isLoginOnWeb = false;

	/**
	 * 当前环信账号
	 * 
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 当前环信密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置环信账号
	 * 
	 * @param username
	 */

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置环信密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 通过UID查询用户昵称
	 * 
	 * @param account
	 * @return
	 */
	public static String searchNameByAccount(String account) {
		AccountUserInfoBean bean = searchUserByAccount(account);
		return bean.getName();
	}

	/**
	 * 通过uid查询用户信息
	 * 
	 * @param account
	 * @return
	 */
	public static AccountUserInfoBean searchUserByAccount(String account) {
		// Opens a new ContactsDBManager per call, so the application instance must already be set.
		ContactsDBManager dbms = new ContactsDBManager(DingDingApplication.getInstance());
		AccountUserInfoBean user = dbms.getAccountUserInfoBean(account);
		return user;

	}
	
	/**
	 * 通过uid查询用户头像
	 * 
	 * @param account
	 * @return
	 */
	public static String getHeadUrl(String account) {
		// A missing user yields an empty string rather than null.
		AccountUserInfoBean user = searchUserByAccount(account);
		if (user != null) {
			return user.getHead_url();
		}
		return "";

	}

	/**
	 * 创建APP文件夹
	 */
	private void createAppDir() {
		try {
			File f = new File(Constants.ICON_CACHE_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			// The .nomedia file tells the Android media scanner to skip cached icons in this
			// folder.
			File ff = new File(Constants.ICON_CACHE_DIR + "/.nomedia");
			if (!ff.exists()) {
				ff.createNewFile();
			}

			// 删除旧目录下的 .nomedia
			File nf = new File(Constants.BASE_PATH + "/.nomedia");
			if(nf.exists()) {
				nf.delete();
			}
			
		} catch (Exception e) {
			// Failures are printed and swallowed so storage errors do not stop onCreate.
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	// Volley
	private RequestQueue mRequestQueue = null;
	
	private ArrayList<Activity> mActivityList;
	public void finish() {
		// Removing through the iterator avoids ConcurrentModificationException; null or
		// already-finishing entries stay in the list.
		for (Iterator<Activity> iter = mActivityList.iterator(); iter.hasNext();) {
			Activity temp = iter.next();
			if (temp != null && !temp.isFinishing()) {
				temp.finish();
				iter.remove();
			}
		}
	}
	
	public void pushActivity(Activity activity) {
		mActivityList.add(activity);
	}
	
	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}
	
	// 全局 mRequestQueue 缓存队列
	public RequestQueue getRequestQueue() {
		// Rebuilt here if onCreate's queue is missing.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this, null);
		}
		return mRequestQueue;
	}
	
	/**
	 * 获取当前进程名
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				// The label lookup's value is unused, but if getApplicationInfo throws for this
				// name the catch skips the return and the scan continues, possibly ending in null.
				if (info.pid == pID) {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	
	public boolean isMainProcess(){
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		// The main process is the one named exactly as the package; secondary processes fail this
		// check.
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	
}
