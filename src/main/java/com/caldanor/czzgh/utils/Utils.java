/*
 * Static Android helpers used across the app: bitmap rounding, dp conversion, network and Wi‑Fi
 * checks, dotted version comparison, date parsing and formatting, local push scheduling, pinyin
 * conversion, code‑to‑label lookups, organisation‑tree parsing from JSON, and navigation from a
 * work entry to its screen. All methods are static and mostly independent. The shared state is the
 * cached pixel density and four public SimpleDateFormat instances, of which sdf_ss is the parser
 * behind formatTime, getDate and createOneLocalPush. The date helpers fall back instead of
 * throwing: formatTime returns its input unchanged and getDate returns the current time when
 * parsing fails.
 */
package com.caldanor.czzgh.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.android.bitmapfun.ImageCache;
import com.android.volley.CommonFailError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.approval.ApprovalManagerActivity;
import com.caldanor.czzgh.activity.car.CarManagerActivity;
import com.caldanor.czzgh.activity.chucha.ChuchaManagerActivity;
import com.caldanor.czzgh.activity.contact.ContactsActivity;
import com.caldanor.czzgh.activity.duty.DutyActivity;
import com.caldanor.czzgh.activity.file.FileListActivity;
import com.caldanor.czzgh.activity.gongwen.GongwenManagerActivity;
import com.caldanor.czzgh.activity.leave.LeaveManagerActivity;
import com.caldanor.czzgh.activity.meeting.MeetingManagerActivity;
import com.caldanor.czzgh.activity.meetingroom.MeetingRoomManagerActivity;
import com.caldanor.czzgh.activity.news.NewsListActivity;
import com.caldanor.czzgh.activity.notice.NoticeManagerActivity;
import com.caldanor.czzgh.activity.order.MyOrderActivity;
import com.caldanor.czzgh.activity.overtime.ExchangeManagerActivity;
import com.caldanor.czzgh.activity.overtime.OverTimeManagerActivity;
import com.caldanor.czzgh.activity.qingdan.QingdanManagerActivity;
import com.caldanor.czzgh.activity.signin.SigninMapActivity;
import com.caldanor.czzgh.activity.workgroup.WorkCircleListActivity;
import com.caldanor.czzgh.activity.workplan.ApproveWorkPlanActivity;
import com.caldanor.czzgh.activity.workplan.MyWorkPlanActivity;
import com.caldanor.czzgh.activity.wuzhi.WuzhiManagerActivity;
import com.caldanor.czzgh.activity.yongcan.YongcanManagerActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.WorkBean;
import com.caldanor.czzgh.bean.memo.MemoBean;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.fragment.shouye.calendar.CalendarActivity;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.locaton.QianbaoMapUtil;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Utils {
	/**
	 * Cached display density, where -1 means it has not been read yet; the first
	 * dpToPixel(Context, float) call fills it and later calls reuse it whatever context they pass.
	 */
	private static float sPixelDensity = -1f;

	/**
	 * Crops the source to a square and masks it with a circle; returns null for a null bitmap, and
	 * otherwise a new ARGB_8888 bitmap whose side is the shorter source dimension.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = 0;
		int height = 0;
		float left = 0;
		float top = 0;
		float right = 0;
		float bottom = 0;
		float dst_left = 0;
		float dst_top = 0;
		float dst_right = 0;
		float dst_bottom = 0;
		float roundPx;

		if (null == bitmap) {
			return null;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// 宽不大于高，按宽取正方形
		if (width <= height) {
			// A tall source is not centred vertically: a 200x300 bitmap keeps its top region, src
			// 0,0,200,200.
			height = width;
			bottom = width;
			left = 0;
			top = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else { // 宽大于高，水平居中取正方形
			// Integer division centres the crop horizontally: a 300x200 source gives left 50 and
			// right 250, so src is 50,0,250,200, and width drops to 200 so the output is 200x200.
			left = (width - height) / 2;
			top = 0;
			right = width - left;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		// Half the side as corner radius turns the rounded rect into a full circle; a 200px side
		// gives roundPx 100.
		roundPx = width / 2;
		paint.setAntiAlias(true);
		// The canvas starts fully transparent so pixels outside the circle stay transparent after
		// compositing.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the opaque circle was drawn, so the mask must be
		// drawn before this mode is set and the bitmap drawn after it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: density 1.5 and 3dp give 4.5 +
	 * 0.5, so 5.
	 */
	public static int dpToPixel(final Context context, final int dp) {
	    return (int) (dpToPixel(context, (float) dp) + 0.5f);
	}

	/**
	 * Synchronized so the density is read only once; that first call casts context to Activity, so
	 * it must receive an Activity or a ClassCastException is thrown, while later calls ignore
	 * context.
	 */
	public static  synchronized float dpToPixel(final Context context, final float dp) {
	    if (sPixelDensity < 0) {
	        final DisplayMetrics metrics = new DisplayMetrics();
	        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        sPixelDensity = metrics.density;
	    }
	    return sPixelDensity * dp;
	}

	/**
	 * Returns false for a null context or when there is no active network, otherwise whether that
	 * network reports itself connected.
	 */
	public static boolean isNetValid(Context mContext) {
		boolean result = false;
		if (mContext != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			result = (info != null) ? info.isConnected() : false;
		}
		return result;
	}

	/**
	 * Compares dot-separated versions segment by segment as integers and returns true only when
	 * the new one is higher; empty input on either side gives false.
	 */
	public static boolean isNeedupdate(String newVerStr, String oldVerStr) {
		boolean ret = false;
		if (TextUtils.isEmpty(newVerStr)||TextUtils.isEmpty(oldVerStr)) {
			return ret;
		}
		String[] newVers = newVerStr.split("\\.");
		String[] oldVers = oldVerStr.split("\\.");

		if (newVers == null || newVers.length == 0 || oldVers == null
				|| oldVers.length == 0) {
			return ret;
		}
		for (int i = 0; i < newVers.length; i++) {
			String newVer = newVers[i];
			// The new version has more segments and all earlier ones were equal, so it counts as
			// newer: 1.2.1 against 1.2 is true.
			if (i >= oldVers.length) {
				return true;
			}
			String oldVer = oldVers[i];

			// Segments that are not plain integers count as 0, so 1.a and 1.0 compare equal at
			// that position.
			int newVerInt = parseStringToInt(newVer);
			int oldVerInt = parseStringToInt(oldVer);
			if (newVerInt < oldVerInt) {
				return false;
			} else if (newVerInt > oldVerInt) {
				return true;
			}

		}
		// Reached when every shared segment is equal and the new version has no extra ones: 1.2
		// against 1.2.0 is false.
		return ret;
	}

	/**
	 * Returns 0 for null, empty or unparsable text, so "12a" yields 0 with only a printed stack
	 * trace.
	 */
	public static int parseStringToInt(String valueStr) {
		int ret = 0;
		if (valueStr == null || "".equals(valueStr)) {
			return ret;
		}
		try {
			ret = Integer.parseInt(valueStr);
		} catch (java.lang.NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds a VIEW intent for the Android package-archive MIME type from a file path;
	 * FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
	 */
	public static void installApk(Context mContext, String apkName) {
		File file = new File(apkName);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * @return 当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrrentDate() {
		// Output carries milliseconds and an RFC 822 zone offset such as +0800.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		return formatter.format(System.currentTimeMillis());
	}

	/**
	 * 获取应用版本号。
	 */
	public static String getVersion(Context mContext) {
		String version;
		// Falls back to "0" when the package lookup fails, which isNeedupdate reads as the single
		// segment 0.
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "0";
		}
		return version;
	}

	/**
	 * Each call returns a new empty table, so callers can add headers without affecting one
	 * another.
	 */
	public static Hashtable<String, String> getHeader() {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		return headers;
	}

	public static void showError(Context context, VolleyError error) {
		// Both connection error types share the no-network message; this check runs before the
		// CommonFailError case.
		if (error instanceof NetworkError || error instanceof NoConnectionError) {
			ShowUtils.showToast(context, context.getString(R.string.no_active_network));
		}else if(error instanceof CommonFailError){
			// CommonFailError carries a message meant for display, so it is shown as is rather
			// than replaced by a generic string.
			ShowUtils.showToast(context, error.getMessage());
		}else {
			ShowUtils.showToast(context, context.getString(R.string.connect_default_error));
		}
	}

	/**
	 * Shuts the app down in a fixed order: close the image cache, call the application's finish,
	 * stop the service if an instance exists, then kill the process.
	 */
	public static void exit() {
		DingDingApplication app = DingDingApplication.getInstance();
		ImageCache imageCahce = ImageCache.getInstance(app.getApplicationContext(), null);
		imageCahce.close();
		app.finish();
		System.gc();
		DingDingService dingDingService = DingDingService.getInstance();
		if (dingDingService != null) {
			dingDingService.stopSelf();
		}
		// Killing the process is last so the cache close and service stop above run first.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Colours the first occurrence of key in orginal with the given colour string, which
	 * Color.parseColor must accept, or it throws IllegalArgumentException.
	 */
	public static SpannableString changTextColor(String orginal,String key,String color,Context context) {
		SpannableString s = new SpannableString(orginal);
		if(TextUtils.isEmpty(s)||TextUtils.isEmpty(key)){
			return s;
		}else{
			// Only the first match is coloured: "hello world" with key "world" spans characters 6
			// to 11.
			int start = s.toString().indexOf(key);
			if (start >= 0) {
				int end = start + key.length();
				s.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}
	
	   
    /** Valid name, e-mail address with angle brackets. */
    public static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern
            .compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
    /**
     * Local part of 1 to 256 allowed characters, then a domain label starting with a letter or
     * digit and at least one dot-separated suffix, so a@b has no suffix and fails.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}" + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

    /**
     * Returns the text inside the angle brackets when the whole string has the form name
     * <address>, otherwise the input unchanged.
     */
    private static String extractAddrSpec(String address) {
        Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);

        if (match.matches()) {
            return match.group(2);
        }
        return address;
    }
    
    public static boolean isEmailAddress(final String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        final String strippedAddress = Utils.extractAddrSpec(email);
        final Matcher firstTry = EMAIL_ADDRESS_PATTERN.matcher(strippedAddress);
        return firstTry.matches();
    }
    
    /**
     * Full-seconds format used for all parsing in this class; formatTime input must be in this
     * shape.
     */
    public static SimpleDateFormat sdf_ss = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat sdf_dd = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat sdf_dd2 = new SimpleDateFormat("yyyyMMdd");
    
	/**
	 * Re-formats a full-seconds timestamp to minute precision; text in any other shape fails to
	 * parse and is returned unchanged.
	 */
	public static String formatTime(String dateStr) {
		Date date = parseOrNull(dateStr);
		if(date!=null){
			dateStr = sdf_mm.format(date);
		}
		return dateStr;
	}
	
	/**
	 * The input must still match sdf_ss; sdf only sets the output format.
	 */
	public static String formatTime(String dateStr, SimpleDateFormat sdf) {
		Date date = parseOrNull(dateStr);
		if(date!=null){
			dateStr = sdf.format(date);
		}
		return dateStr;
	}

	/**
	 * Turns a parse failure into null so callers can keep the original text.
	 */
	private static Date parseOrNull(String dateStr) {
		try {
			return sdf_ss.parse(dateStr);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Falls back to the current time when dateStr does not match sdf, so callers never get null
	 * from a failed parse.
	 */
	public static Date getDate(String dateStr, SimpleDateFormat sdf) {
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * Same fallback as the other overload, using sdf_ss.
	 */
	public static Date getDate(String dateStr) {
		Date date = null;
		try {
			date = sdf_ss.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	public static String getDateString(Date date) {
		String dateStr = sdf_mm.format(date);
		return dateStr;
	}
	
	/**
	 * A null format means minute precision via sdf_mm.
	 */
	public static String getDateString(Date date,SimpleDateFormat format) {
		if(format==null) {
			format = sdf_mm;
		}
		String dateStr = format.format(date);
		return dateStr;
	}
	
	public static String getDateStringWithOutHM(Date date) {
		String dateStr = sdf_dd.format(date);
		return dateStr;
	}
	
	/**
	 * 创建一条本地推送
	 * @param bean
	 */
	public static void createOneLocalPush(Context context,MemoBean bean) {
		// Only runs when PushManager.push_way is 2; otherwise nothing is scheduled.
		if(PushManager.push_way==2){
			XGLocalMessage msg = new XGLocalMessage();
			msg.setTitle(bean.getMemo_title());
			msg.setContent(bean.getMemo_content());
			msg.setActivity(ScheduleDetial.class.getName());
			HashMap<String, String> customContentMap = new HashMap<String, String>();
			// The id and from_type let ScheduleDetial know which memo opened it and that it came
			// from a push.
			customContentMap.put("from_type", ScheduleDetial.FROM_PUSH);
			customContentMap.put("id", bean.getInt_id());
			msg.setCustomContent(customContentMap);
			String dateTime = bean.getRemindertime();
			// An unparsable reminder time falls back to the current time through getDate.
			Date time = Utils.getDate(dateTime);
			// The library takes the date as yyyyMMdd text and the time as separate hour and minute
			// strings.
			String dateStr = sdf_dd2.format(time);
			msg.setDate(dateStr);
			Calendar c = Calendar.getInstance();
			c.setTime(time);
			// Hour is on the 24-hour clock and neither value is zero-padded, so 09:05 gives "9"
			// and "5".
			msg.setHour(c.get(Calendar.HOUR_OF_DAY)+"");
			msg.setMin(c.get(Calendar.MINUTE)+"");
			XGPushManager.addLocalNotification(context, msg);
		}
	}
	/**
	 * 刷新所有本地通知
	 */
	public static void notifyLocalPush(Context context) {
		// Clearing runs first so that anything scheduled by the following getToDoSchedule call is
		// not removed.
		clearAllLocalPush(context);
		DingDingService.getToDoSchedule();
	}
	
	public static void clearAllLocalPush(Context context) {
		XGPushManager.clearLocalNotifications(context);
	}
	
	/**
	 * True only when an active network exists and its type is Wi‑Fi; its connected state is not
	 * checked.
	 */
	public static boolean isWifi(Context mContext) {   
		 ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		 return (activeNetInfo != null&&activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI);
    }
	
	/**
	 * Turns a name into upper-case pinyin for sorting and searching; null or blank input returns
	 * "#".
	 */
	public static String converterToSpell(String chines) {
        String pinyinName = "";
        if (chines == null || chines.trim().equals("")) {
            return "#";
        }
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 go through pinyin4j; the others are appended unchanged.
            if (nameChar[i] > 128) {
                try {
                    String[] a = PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat);
                    // Only the first reading of a character with several is used; a character with
                    // no reading is dropped.
                    if (a != null && a.length > 0) {
                        pinyinName += a[0];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        // Upper-casing happens after joining, so "张a" gives "zhang" plus "a", which becomes
        // "ZHANGA".
        return pinyinName.toUpperCase().trim();
    }
	
	/**
	 * Uses the nickname when the stored flag is "1", otherwise the member name.
	 */
	public static String getWorkCirleName() {
		SharedPreferencesManager sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
		String nick_name_flag = sharedPreferenceManager.readNickNameFlag();
		String name = "";
		if("1".equals(nick_name_flag)){
			name = sharedPreferenceManager.readNickName();
		}else{
			name = sharedPreferenceManager.readMemberName();
		}
		return name;
	}
	
	/**
	 * Maps codes 1 to 5 to their labels; empty or unknown codes such as "6" give "在岗".
	 */
	public static String getWorkstatus(String workstatus_id) {
		String workstatustr = "在岗";
		if(TextUtils.isEmpty(workstatus_id)) return workstatustr;
		// 工作状态1-在岗;2-会议状态；3-出差；4-休息；5-公务就餐；
		if("1".equals(workstatus_id)){
			workstatustr = "在岗";
		}else if("2".equals(workstatus_id)){
			workstatustr = "会议";
		}else if("3".equals(workstatus_id)){
			workstatustr = "出差"; 
		}else if("4".equals(workstatus_id)){
			workstatustr = "休息";
		}else if("5".equals(workstatus_id)){
			workstatustr = "就餐";
		}
		return workstatustr;
	}
	
	/**
	 * Wraps the label in square brackets: "2" gives "[会议]".
	 */
	public static String getWorkstatusByPrex(String workstatus_id) {
		String workstatustr = getWorkstatus(workstatus_id);
		return "["+workstatustr+"]";
	}
	
	public static void unRegisterPush() {
		// Registers with the account "*" immediately before unregistering the application.
		XGPushManager.registerPush(DingDingApplication.getInstance(), "*");
		XGPushManager.unregisterPush(DingDingApplication.getInstance());
	}
	
	/**
	 * 是否含有数字.
	 * 
	 * @param content
	 */
	public static boolean isHasDigit(String content) {
		// Character.isDigit also accepts non-ASCII decimal digits such as full-width ones.
		boolean flag = false;
		for (int i = 0; i < content.length(); i++) {
			if (Character.isDigit(content.charAt(i))) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 是否含有英文字母.
	 * 
	 * @param content
	 */
	public static boolean isHasLetter(String content) {
		boolean bflag = false;
		int num;
		// Only ASCII letters count: 65–90 is A–Z and 97–122 is a–z.
		int length = content.length();
		for (int i = 0; i < length; ++i) {
			num = (int) content.charAt(i);
			if (((num >= 97) && (num <= 122))
					|| ((num >= 65) && (num <= 90))) {
				bflag = true;
				break;
			}

		}
		return bflag;
	}
	
	/**
	 * Recursively turns a JSON organisation tree into beans; a null array gives an empty list and
	 * pinyin is derived from each name.
	 */
	public static ArrayList<DeptOrMemberBean> getDeptOrMemberBean(JSONArray deptOrMenberArray) throws JSONException {
		ArrayList<DeptOrMemberBean> deptOrMenberList = new ArrayList<DeptOrMemberBean>();
		if (null != deptOrMenberArray) {
			for (int i = 0; i < deptOrMenberArray.length(); i++) {
				DeptOrMemberBean deptOrMenberBean = new DeptOrMemberBean();
				JSONObject deptOrMenber = deptOrMenberArray.optJSONObject(i);
				deptOrMenberBean.setId(deptOrMenber.optString("int_id"));
				deptOrMenberBean.setName(deptOrMenber.optString("name"));
				deptOrMenberBean.setType(deptOrMenber.optString("type"));
				deptOrMenberBean.setTel(deptOrMenber.optString("tel"));
				deptOrMenberBean.setMobile(deptOrMenber.optString("mobile"));
				deptOrMenberBean.setAccount(deptOrMenber.optString("account"));
				deptOrMenberBean.setPinyin(Utils.converterToSpell(deptOrMenber.optString("name")));
				deptOrMenberBean.setHead_url(deptOrMenber.optString("head_url"));
				// Every node must have a "children" array or getJSONArray throws JSONException; an
				// empty array ends the recursion with an empty child list.
				JSONArray childrenDeptOrMenberArray = deptOrMenber.getJSONArray("children");
				deptOrMenberBean.setChild(Utils.getDeptOrMemberBean(childrenDeptOrMenberArray));
				deptOrMenberList.add(deptOrMenberBean);
			}
		}
		return deptOrMenberList;
	}
	
	/**
	 * Parallel arrays: each code's label sits at the same index in overTimeTypesTxt, so both must
	 * change together.
	 */
	public static String[] overTimeTypes = new String[]{"1","2"};
	public static String[] overTimeTypesTxt = new String[]{"工作日加班","休息日加班"};
	/**
	 * Empty type means the first code; an unknown code returns the placeholder "加班类型", and "2"
	 * returns "休息日加班".
	 */
	public static String getOverTimeType(String type){
		if(TextUtils.isEmpty(type)) type = overTimeTypes[0];
		String workstatustr = "加班类型";
		for(int i=0;i<Utils.overTimeTypes.length;i++){
			String k = Utils.overTimeTypes[i];
			if(type.equals(k)){
				workstatustr = Utils.overTimeTypesTxt[i];
				break;
			}
		}
		return workstatustr;
	}
	
	public static String[] leaveTypes = new String[]{"0","1","2","3","4","5"};
	public static String[] leaveTypesTxt = new String[]{"年假","事假","病假","婚假","产假","其他"};
	/**
	 * Same lookup over leaveTypes: "3" gives "婚假", empty gives "年假", and "9" gives "请假类型".
	 */
	public static String getLeaveType(String type){
		if(TextUtils.isEmpty(type)) type = leaveTypes[0];
		String workstatustr = "请假类型";
		for(int i=0;i<Utils.leaveTypes.length;i++){
			String k = Utils.leaveTypes[i];
			if(type.equals(k)){
				workstatustr = Utils.leaveTypesTxt[i];
				break;
			}
		}
		return workstatustr;
	}
	public static String[] carTypes = new String[]{"1","2","3"};
	public static String[] carTypesTxt = new String[]{"执法执勤用车","应急用车","机要用车"};
	/**
	 * Same lookup over carTypes, with empty input treated as "1" and unknown codes returning
	 * "用车类型".
	 */
	public static String getCarType(String type){
		if(TextUtils.isEmpty(type)) type = carTypes[0];
		String workstatustr = "用车类型";
		for(int i=0;i<Utils.carTypes.length;i++){
			String k = Utils.carTypes[i];
			if(type.equals(k)){
				workstatustr = Utils.carTypesTxt[i];
				break;
			}
		}
		return workstatustr;
	}
	
	/**
	 * 页面跳转处理
	 * @param workBean
	 * @param mContext
	 */
	public static void handleSkip(WorkBean workBean,Context mContext) {
		// Dispatches on the exact work name; "审批" and any unmatched name start nothing, and the
		// leave and work-plan entries pick their screen by the user's security codes.
		if ("加班".equals(workBean.getWorkName())) {
			Intent intent = new Intent(mContext, OverTimeManagerActivity.class);
			mContext.startActivity(intent);
		} else if ("请假".equals(workBean.getWorkName())) {
      	//假如拥有审批权限,就直接跳转到请假审批，否则情假申请
      	if(SecurityListManager.isHaveSecurity("82")){
      		ApprovalManagerActivity.skipApprovalManagerActivity(mContext,1012,"请假审批管理");
      	}else{
      		Intent newsIntent = new Intent(mContext, LeaveManagerActivity.class);
          	mContext.startActivity(newsIntent);
      	}
      } else if ("新闻".equals(workBean.getWorkName())) {
      	Intent newsIntent = new Intent(mContext, NewsListActivity.class);
          mContext.startActivity(newsIntent);
      } else if ("通讯录".equals(workBean.getWorkName())) {
      	Intent intent = new Intent(mContext, ContactsActivity.class);
          mContext.startActivity(intent);
      } else if ("工作预约".equals(workBean.getWorkName())) {
      	Intent intentMyOrder = new Intent(mContext, MyOrderActivity.class);
          mContext.startActivity(intentMyOrder);
      } else if ("会议通知".equals(workBean.getWorkName())) {
      	Intent intentSaveCheck = new Intent(mContext, MeetingManagerActivity.class);
          mContext.startActivity(intentSaveCheck);
      } else if ("备忘录".equals(workBean.getWorkName())||"日程".equals(workBean.getWorkName())) {
      	Intent intentSchedule = new Intent(mContext, CalendarActivity.class);
          mContext.startActivity(intentSchedule);
      	
      } else if ("工作圈".equals(workBean.getWorkName())) {
      	Intent intentSchedule = new Intent(mContext, WorkCircleListActivity.class);
          mContext.startActivity(intentSchedule);
          
      } else if ("公告".equals(workBean.getWorkName())) {
      	Intent intentSchedule = new Intent(mContext, NoticeManagerActivity.class);
          mContext.startActivity(intentSchedule);
      } else if ("物资".equals(workBean.getWorkName())) {
      	Intent intentSchedule = new Intent(mContext, WuzhiManagerActivity.class);
          mContext.startActivity(intentSchedule);
      } else if("审批".equals(workBean.getWorkName())){
      	// 审批不做跳转
      }else if ("用车申请".equals(workBean.getWorkName())) {
      	Intent newsIntent = new Intent(mContext, CarManagerActivity.class);
          mContext.startActivity(newsIntent);
      } else if (workBean.getWorkName().contains("调休")) {
      	Intent intentSchedule = new Intent(mContext, ExchangeManagerActivity.class);
          mContext.startActivity(intentSchedule);
      } else if ("值班".equals(workBean.getWorkName())) {
      	Intent intentSchedule = new Intent(mContext, DutyActivity.class);
          mContext.startActivity(intentSchedule);
      } else if ("工作计划".equals(workBean.getWorkName())) {
      	//如果有审批权限，就跳转到审批页面，否则跳转到我的工作计划
      	if(SecurityListManager.isHaveSecurity("21")){
      		Intent workPlanActivity = new Intent(mContext, ApproveWorkPlanActivity.class);
          	mContext.startActivity(workPlanActivity);
      	}else{
      		Intent workPlanActivity = new Intent(mContext, MyWorkPlanActivity.class);
          	mContext.startActivity(workPlanActivity);
      	}
      	
      	
      } else if ("公务接待".equals(workBean.getWorkName())) {
      	Intent newsIntent = new Intent(mContext, YongcanManagerActivity.class);
          mContext.startActivity(newsIntent);
      } else if("会议室申请".equals(workBean.getWorkName())){
      	Intent newsIntent = new Intent(mContext, MeetingRoomManagerActivity.class);
          mContext.startActivity(newsIntent);
      } else if ("出差申请".equals(workBean.getWorkName())) {
      	Intent newsIntent = new Intent(mContext, ChuchaManagerActivity.class);
          mContext.startActivity(newsIntent);
      }else if ("移动考勤".equals(workBean.getWorkName())) {
      		// Passes the current latitude and longitude as strings along with the current address
      		// to the sign-in map screen.
      		SigninMapActivity.skipSigninMapActivity(mContext,QianbaoMapUtil.qianbaoLocation.getLatitude()+"",QianbaoMapUtil.qianbaoLocation.getLongitude()+"",QianbaoMapUtil.getAddress());//跳转到签到页面
      }else if ("文件传输".equals(workBean.getWorkName())) {
      	Intent intent = new Intent(mContext, FileListActivity.class);
          mContext.startActivity(intent);
      }else if ("公文管理".equals(workBean.getWorkName())) {
      	Intent intent = new Intent(mContext, GongwenManagerActivity.class);
          mContext.startActivity(intent);
      }else if ("我的清单".equals(workBean.getWorkName())) {
      	mContext.startActivity(new Intent(mContext, QingdanManagerActivity.class));
      }
	}
	/**
	 * 获取手机类型
	 */
	public static String getPhoneType(){
		// Returns Build.BRAND and logs it under the tag "test".
		String phoneBrand = android.os.Build.BRAND;
		 LogX.getInstance().e("test",phoneBrand);
		return phoneBrand;
	}
	
	/**
	 * 设置沉浸式
	 * @param activity
	 * @param colorSrc 沉浸式的背景色资源
	 */
	public static void setWindowStatusBarColor(Activity activity, int colorSrc) {
        // Only applies on API 21 or later; colorSrc is a colour resource id, and any exception is
        // printed and ignored.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorSrc));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public static int getFileDrawable(String fileName){
		String fileSuffx = Utils.getFileSuffx(fileName);
		int backgroundDrawable = R.drawable.txt_icon;
		// Matching is case-sensitive and exact, so "a.PDF" and "a.docx" both fall through to
		// fujian_icon.
		if("txt".equals(fileSuffx)){
			backgroundDrawable = R.drawable.txt_icon;
		}else if("doc".equals(fileSuffx)){
			backgroundDrawable = R.drawable.word_icon;
		}else if("xls".equals(fileSuffx)){
			backgroundDrawable = R.drawable.excle_icon;
		}else if("jpg".equals(fileSuffx)){
			backgroundDrawable = R.drawable.jpg_icon;
		}else if("png".equals(fileSuffx)){
			backgroundDrawable = R.drawable.png_icon;
		}else if("pdf".equals(fileSuffx)){
			backgroundDrawable = R.drawable.pdf_icon;
		}else if("ppt".equals(fileSuffx)){
			backgroundDrawable = R.drawable.ppt_icon;
		}else if("amr".equals(fileSuffx)){
			backgroundDrawable = R.drawable.audio_icon;
		}else if("mp4".equals(fileSuffx)){
			backgroundDrawable = R.drawable.video_icon;
		}else{
			backgroundDrawable = R.drawable.fujian_icon;
		}
		return backgroundDrawable;
	}
	/**
	 * Returns the text after the last dot, or "" for empty input; "a.b.doc" gives "doc".
	 */
	public static String getFileSuffx(String filename){
		if(TextUtils.isEmpty(filename)) return "";
		// A name without a dot yields the whole name, and split drops trailing empty parts, so
		// "report." gives "report".
		String[] ends = filename.split("\\.");
		String suffix = "";
		if(ends!=null&&ends.length>0){
			suffix = ends[ends.length-1];
		}
		return suffix;
	}
	
	/**
	 * Formats bytes as kilobytes with two decimals, switching to megabytes at 1024 KB; there is no
	 * larger unit.
	 */
	public static String getFileSize(long fileLength){
		String unit = "K";
		double filesize = fileLength/1024.0;
		// 1536 bytes give "1.50K"; 3145728 bytes are 3072 KB, which becomes "3.00M".
		if(filesize>=1024){
			filesize = filesize/1024.0;
			unit = "M";
		}
		DecimalFormat formater = new DecimalFormat();  
		formater.applyPattern("0.00"); 
		String filesizeStr = formater.format(filesize);
		filesizeStr += unit;
		return filesizeStr;
	}
}
