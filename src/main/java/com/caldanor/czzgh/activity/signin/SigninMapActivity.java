/*
 * Sign-in and sign-out screen built on a map. It shows the current date and time, the device
 * location with a marker, and the user's latest sign status, and it posts a sign request carrying
 * the current coordinates. initViews either centres the map on latitude and longitude extras or,
 * when the latitude extra is 0, prepares a location client; that client's listener stores each fix
 * in the static lastLocation and moves the marker. initData fetches the latest status, which sets
 * the button label and whether sign() sends type 1 or 2; after each sign request the status is
 * fetched again. The lifecycle methods start and stop the client and clear lastLocation on pause,
 * one receiver updates the clock every minute, and a leader picked on the contact-selection screen
 * is sent with the sign request.
 */
package com.caldanor.czzgh.activity.signin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninMapActivity extends BaseActivity implements View.OnClickListener {
    private TextView address_tv, signin_state_tv, date_tv, time_tv,
            location_tv, signin_tv, lingdao_et;
    /**
     * Filled in by getLastSignStatus. A value of 1 makes the button a sign-out and makes sign()
     * send type "2". A value of 0 makes it a sign-in. A value of 2 sets a fixed label and removes
     * the button's click listener.
     */
    private int last_sign_status = 0;// 最后一条签到状态
    private ImageView take_pic_img;
    /**
     * Static, so it is shared by all instances. onDestroy clears it only when the destroyed
     * activity is still the one in instance, so a newer instance keeps its view.
     */
    static MapView mMapView = null;
    FrameLayout mMapViewContainer = null;
    // 定位图层显示方式
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BaiduMap mBaiduMap;
    /**
     * Latest fix from MyLocationListenner. It is cleared in onPause and read by the sign button
     * check, sign(), sendLocation and initData.
     */
    protected static BDLocation lastLocation = null;
    /**
     * Assigned in initViews and used as the Context for the toasts in BaiduSDKReceiver.
     */
    public static SigninMapActivity instance = null;
    private BaiduSDKReceiver mBaiduReceiver;// 注册监听函数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the map SDK is initialised before the MapView in the
        // layout is created and looked up in initViews.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    // 显示地图
    private void showMap(double latitude, double longtitude, String address) {
        // Adds a draggable marker at the given point and animates the camera to it at zoom 17.
        LatLng llA = new LatLng(latitude, longtitude);
        OverlayOptions ooA = new MarkerOptions().position(llA)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
                .zIndex(4).draggable(true);
        mBaiduMap.addOverlay(ooA);
        // Zoom 17 is closer than the zoom 15 set in initViews, so the camera moves in on the
        // marker.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, 17);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Shows a spinner dialog and creates a new LocationClient, but does not start it; onResume or
     * the location_tv click starts it. Touch-outside is disabled, so only a cancel, such as the
     * back key, dismisses the dialog early, and that also closes the activity.
     */
    private void showMapWithLocationClient() {
        String str1 = this.getResources().getString(
                R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str1);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.d("map", "cancel retrieve location");
                SigninMapActivity.this.finish();
            }
        });
        progressDialog.show();

        mLocClient = new LocationClient(this);
        // Every client this method creates reports to the same myListener instance.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // The scan span is in milliseconds, so while the client runs it requests a new fix about
        // every 30 seconds, and each fix redraws the marker.
        option.setScanSpan(30000);
        // Requests address data so that getAddrStr has text to show and to send with the sign
        // request.
        option.setAddrType("all");
        mLocClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        // Location updates stop while the screen is hidden; onResume restarts the same client.
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
        // Forgetting the fix means that after a pause the sign button shows a toast until a new
        // fix arrives.
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        if (mLocClient != null)
            mLocClient.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null)
            mLocClient.stop();
        // The client is stopped before the map is destroyed, so the listener does not act on a
        // destroyed map.
        mMapView.onDestroy();
        /**
         * 取消监听 SDK 广播
         */
        unregisterReceiver(mBaiduReceiver);
        // Both receivers are unregistered here. mBaiduReceiver was registered in bindListener and
        // timeChang in initData.
        unregisterReceiver(timeChang);
        // Clears the statics only when they still refer to this activity.
        if (instance == this) {
            instance = null;
            mMapView = null;
        }
        super.onDestroy();

    }

    private void initMapView() {
        mMapView.setLongClickable(true);
    }

    /**
     * Returns the last fix to the launching screen through the activity's own intent as a
     * RESULT_OK result, then closes with a slide animation. It reads lastLocation directly, so a
     * fix must have arrived since the last onPause.
     */
    public void sendLocation(View view) {
        Intent intent = getIntent();
        intent.putExtra("latitude", lastLocation.getLatitude());
        intent.putExtra("longitude", lastLocation.getLongitude());
        intent.putExtra("address", lastLocation.getAddrStr());
        LogX.getInstance()
                .e("test",
                        "latitude--" + lastLocation.getLatitude() + "--longitude--"
                                + lastLocation.getLongitude() + "--address--"
                                + lastLocation.getAddrStr());
        setResult(RESULT_OK, intent); // 返回位置名称
        finish();

        // Called after finish so that the slide animations apply to this exit.
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);

    }

    @Override
    public void initViews(Context context, View rootContentView) {
        location_tv = (TextView) findViewById(R.id.location_tv);
        signin_state_tv = (TextView) findViewById(R.id.signin_state_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        signin_tv = (TextView) findViewById(R.id.signin_tv);
        take_pic_img = (ImageView) findViewById(R.id.take_pic_img);
        instance = this;
        mMapView = (MapView) findViewById(R.id.bmapView);
        Intent intent = getIntent();
        // Zero marks the case where no coordinates were passed: when the latitude extra is absent,
        // getDoubleExtra returns 0.0 and the live-location branch is taken.
        double temp = 0;
        double latitude = intent.getDoubleExtra("latitude", temp);
        // 定位图层显示方式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mMapView.getMap();
        // 定义地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.setMapStatus(msu);
        initMapView();
        // Without a latitude extra, the my-location layer is enabled and the location client is
        // prepared. Otherwise the map is centred on the passed point and showMap adds the marker.
        if (latitude == temp) {
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode, true, null));
            showMapWithLocationClient();
        } else {
            double longtitude = intent.getDoubleExtra("longitude", 0);
            String address = intent.getStringExtra("address");
            LatLng p = new LatLng(latitude, longtitude);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(p).build()));
            showMap(latitude, longtitude, address);
        }
        lingdao_et = (TextView) findViewById(R.id.lingdao_et);
    }

    @Override
    public void bindListener() {
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // These action strings must match the literals compared in BaiduSDKReceiver.onReceive.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);
        location_tv.setOnClickListener(this);
        signin_tv.setOnClickListener(this);
        take_pic_img.setOnClickListener(this);
        signin_state_tv.setOnClickListener(this);
        findViewById(R.id.left_image).setOnClickListener(this);
        findViewById(R.id.right_image).setOnClickListener(this);
        lingdao_et.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The date line combines DateUtil.getCurrentXinqi with the date in yyyy-MM-dd format, and
        // the time line uses HH:mm. TimeChang refreshes both in the same format.
        date_tv.setText(DateUtil.getCurrentXinqi() + " "
                + DateUtil.getCurrentDateString("yyyy-MM-dd"));
        time_tv.setText(DateUtil.getCurrentDateString("HH:mm"));
        // The address is shown only if a fix is already stored; otherwise the listener fills it in
        // later.
        if (lastLocation != null) {
            address_tv.setText(lastLocation.getAddrStr());
        }
        getLastSignStatus();
        // 注册 Broadcast Receiver
        IntentFilter intentFilter = new IntentFilter();
        // The system sends ACTION_TIME_TICK once a minute, and it can only be received by a
        // receiver registered in code like this one.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);// 每分钟变化
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeChang, intentFilter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_signin_map;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_image:
                SigninListActivity.skipSigninListActivity(mContext);
                break;
            case R.id.location_tv:
                // The old client is stopped and the new one started, so a fix comes at once.
                if (mLocClient != null)
                    mLocClient.stop();
                showMapWithLocationClient();
                // showMapWithLocationClient only creates the client, so it has to be started
                // explicitly here.
                mLocClient.start();
                break;
            case R.id.signin_state_tv:
                // Opens the records list only when the status text differs from the
                // signin_state_str0 text that getLastSignStatus sets for status 0 or below.
                if (!getString(R.string.signin_state_str0).equals(
                        signin_state_tv.getText().toString()))
                    SigninListActivity.skipSigninListActivity(mContext);
                break;
            case R.id.lingdao_et:
                Intent peopleIntent = new Intent();
                peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                // Passes an empty preselection and asks for single selection; the choice comes
                // back in onActivityResult under request code 100.
                peopleIntent.putExtra("memberBeanList", new ArrayList<DeptOrMemberBean>());
                peopleIntent.putExtra("isSingleSelection", true);
                startActivityForResult(peopleIntent, 100);
                break;
            case R.id.signin_tv:
                // sign() reads the coordinates and address from lastLocation, so it is not called
                // without a fix.
                if (lastLocation == null) {
                    ShowUtils.showToast("请重新定位");
                    return;
                }
                sign();
                break;
            default:
                break;
        }
    }

    /**
     * 获取最新一条签到记录
     */
    private void getLastSignStatus() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_GETTODAYSIGNSTATUS;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> arg0,
                                           QBStringDataModel response) {
                        hideWaitingDialog();
                        try {
                            String jsonString = response.getData();
                            JSONObject jsonObjectRoot = new JSONObject(jsonString);
                            // optInt returns 0 when the key is missing, so such a response is
                            // treated like status 0.
                            last_sign_status = jsonObjectRoot.optInt("last_sign_status");
                            if (last_sign_status == 1) {
                                signin_tv.setText(R.string.signout_str);
                            } else if (last_sign_status == 0) {
                                signin_tv.setText(R.string.signin_str);
                            } else if (last_sign_status == 2) {
                                signin_tv.setText("已签退");
                                // No other branch adds the listener back, so after status 2 the
                                // button stays inactive until the activity is recreated.
                                signin_tv.setOnClickListener(null);
                            }
                            // The status number is formatted into signin_state_str1; for example,
                            // status 1 is passed as "1". Status 0 or below shows
                            // signin_state_str0.
                            if (last_sign_status > 0) {
                                signin_state_tv.setText(getString(
                                        R.string.signin_state_str1, last_sign_status + ""));
                            } else {
                                signin_state_tv.setText(getString(R.string.signin_state_str0));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * 签到/签退
     */
    private void sign() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String sign_type = "1";// 签到类型, 1 签到, 2签退
        // Status 1 sends "2". Any other status, including 0 or a missing value, sends "1".
        if (last_sign_status == 1) {
            sign_type = "2";
        } else {
            sign_type = "1";
        }
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("lng", lastLocation.getLongitude() + "");
        paramMap.put("lat", lastLocation.getLatitude() + "");
        paramMap.put("address", lastLocation.getAddrStr());
        paramMap.put("sign_type", sign_type);
        // The leader fields are sent only after a contact has been picked.
        if (selectMemberBean != null) {
            paramMap.put("leader_id", selectMemberBean.getId());
            paramMap.put("leader_name", selectMemberBean.getName());
        }
        String url = ServerUrl.URL_SIGN;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> arg0,
                                           QBStringDataModel response) {
                        hideWaitingDialog();
                        try {
                            response.getData();
                            // Fetching the status again updates the button label and the next
                            // sign_type to the server's new state. The toast then shows the
                            // server's description.
                            getLastSignStatus();
                            ShowUtils.showToast(response.getDescription());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Starts this screen with the given latitude, longitude and address in its intent extras.
     */
    public static void skipSigninMapActivity(Context context, String latitude,
                                             String longitude, String address) {
        Intent intent = new Intent(context, SigninMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as skipSigninMapActivity without starting it, for callers that start
     * it themselves.
     */
    public static Intent getIntent(Context mContext, String latitude,
                                   String longitude, String address) {
        Intent intent = new Intent(mContext, SigninMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        return intent;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored, which leaves the spinner showing.
            if (location == null)
                return;
            Log.d("map", "On location change received:" + location);
            Log.d("map", "addr:" + location.getAddrStr());
            // The first fix ends the waiting dialog; later fixes call dismiss on an
            // already-dismissed dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            lastLocation = location;
            address_tv.setText(lastLocation.getAddrStr());
            // Clearing the map first keeps only one marker, at the newest fix.
            mBaiduMap.clear();
            LatLng llA = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            OverlayOptions ooA = new MarkerOptions().position(llA)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
                    .title(lastLocation.getAddrStr()).zIndex(4).draggable(true);
            mBaiduMap.addOverlay(ooA);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, 17);
            mBaiduMap.animateMapStatus(u);
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // ---百度地图定位
    ProgressDialog progressDialog;
    /**
     * Stays null until showMapWithLocationClient runs, which is why the lifecycle methods check it
     * before use.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    EditText indexText = null;
    int index = 0;

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            // Compares the broadcast action with the two literals from bindListener. A permission
            // error shows please_check, and a network error shows Network_error.
            if (s.equals("permission check error")) {
                String st2 = getResources().getString(R.string.please_check);
                Toast.makeText(SigninMapActivity.instance, st2, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(SigninMapActivity.instance, st1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registered in initData and unregistered in onDestroy.
     */
    TimeChang timeChang = new TimeChang();

    class TimeChang extends BroadcastReceiver {
        // 当时间发生变化，会发送一个intent
        @Override
        public void onReceive(Context context, Intent intent) {
            date_tv.setText(DateUtil.getCurrentXinqi() + " "
                    + DateUtil.getCurrentDateString("yyyy-MM-dd"));
            time_tv.setText(DateUtil.getCurrentDateString("HH:mm"));

        }
    }

    /**
     * Set only from the contact-selection result. While it is null, sign() leaves out the leader
     * fields.
     */
    private DeptOrMemberBean selectMemberBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 100 with RESULT_OK. Because single selection was requested, the
        // first entry of the returned list is used as the leader.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ArrayList<DeptOrMemberBean> list = (ArrayList<DeptOrMemberBean>) data
                    .getSerializableExtra("memberBeanList");
            selectMemberBean = list.get(0);
            lingdao_et.setText(selectMemberBean.getName());
        }
    }
}
