/*
 * Shows one meeting-room booking and lets the user approve, reject or delete it. initViews takes
 * the record id from the launching Intent, binds the views and calls getVacateDetail.
 * getVacateDetail fetches the record, stores it in detailBean, fills the labels and the verifier
 * list, and decides which bottom actions are shown. The action handlers, and the reject dialog,
 * all pass detailBean to opr. opr posts the new status, then ends the screen with result -1. The
 * static helpers build the Intent that carries the id.
 */
package com.caldanor.czzgh.activity.meetingroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.adapter.VacaterFeedbackAdapter;
import com.caldanor.czzgh.bean.ApprovalBean;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.accountUserInfo.AccountUserInfoBean;
import com.caldanor.czzgh.bean.form.MeetingRoomBean;
import com.caldanor.czzgh.bean.vacate.VacateFeedbackBean;
import com.caldanor.czzgh.bean.vacate.VacateInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.SecurityListManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室预约 详情界面
 */
public class MeetingRoomDetailActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private ImageView vacate_head_img;
	private TextView nameTV, statuTV;
	/**
	 * Placeholder avatar decoded once in initViews; it is shown until the applicant's head image
	 * loads, and stays if that load fails.
	 */
	private Bitmap defaultBitmap = null;
	private View des_layout1, des_layout2, des_layout3, des_layout4, des_layout5, des_layout6,des_layout7,des_layout8;

	private TextView des_title1, des_title2, des_title3, des_title4, des_title5, des_title6,des_title7,des_title8;
	private TextView des_tv1, des_tv2, des_tv3, des_tv4, des_tv5, des_tv6,des_tv7,des_tv8;
	private EditText content_et;
	private TextView send_tv;
	
	private LinearLayout deleteVacateLayout;
	private View approve_bottom_layout,approve_bottom_et_layout;
	private LinearLayout agreeVacateLayout, delayVacateLayout;
	private String vacateId,vacateTime;
	/**
	 * Filled only when the caller passed a serialized object under "data"; its only use here is
	 * supplying the record id.
	 */
	private VacateInfoBean vacateBean;
	/**
	 * Booking returned by the detail request; it stays null until that response is parsed, so
	 * every handler that reads it depends on the request having finished.
	 */
	private MeetingRoomBean detailBean;

	private TextView vacateContentTV;
	private ImageView statu_img;

	private VacaterFeedbackAdapter adapter;
	private ListView mListView;
	/**
	 * Backing list shared with the adapter; it is filled only from the detail response, with at
	 * most one verifier entry per load.
	 */
	private List<VacateFeedbackBean> flowList = new ArrayList<VacateFeedbackBean>();
	private ArrayList<DeptOrMemberBean> memberBeanList=new ArrayList<DeptOrMemberBean>();
	private String next_member_int_id="";
	private SharedPreferencesManager sharedPreferencesManager;
	private String currentUserId;


    /**
     * The id comes from the "data" object when present, otherwise from the "vacateId" string
     * extra. The static helpers set only that string. The detail request is sent last, after every
     * view it writes to has been looked up.
     */
    @Override
    public void initViews(Context context, View rootView) {
    	mContext=context;
    	sharedPreferencesManager=new SharedPreferencesManager(context);
    	currentUserId=sharedPreferencesManager.readUserId();
        Bundle myBundle = getIntent().getExtras();
        vacateBean = (VacateInfoBean) myBundle.getSerializable("data");
        if (vacateBean == null) {
            vacateId = myBundle.getString("vacateId");
        } else {
            vacateId = vacateBean.getInt_id();
        }

        // Clears any pushed notification filed under this record id once the record is opened.
        PushManager.cancelNotificaton(vacateId);
       
        initHead();

        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        vacate_head_img = (ImageView) findViewById(R.id.vacate_head_img);
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);

        nameTV = (TextView) findViewById(R.id.name_tv);
        statuTV = (TextView) findViewById(R.id.statu_tv);
        des_title1 = (TextView) findViewById(R.id.des_title1);
        des_title2 = (TextView) findViewById(R.id.des_title2);
        des_title3 = (TextView) findViewById(R.id.des_title3);
        des_title4 = (TextView) findViewById(R.id.des_title4);
        des_title5 = (TextView) findViewById(R.id.des_title5);
        des_title6 = (TextView) findViewById(R.id.des_title6);
        des_title7 = (TextView) findViewById(R.id.des_title7);
        des_title8 = (TextView) findViewById(R.id.des_title8);


        
        des_tv1 = (TextView) findViewById(R.id.des_tv1);
        des_tv2 = (TextView) findViewById(R.id.des_tv2);
        des_tv3 = (TextView) findViewById(R.id.des_tv3);
        des_tv4 = (TextView) findViewById(R.id.des_tv4);
        des_tv5 = (TextView) findViewById(R.id.des_tv5);
        des_tv6 = (TextView) findViewById(R.id.des_tv6);
        des_tv7 = (TextView) findViewById(R.id.des_tv7);
        des_tv8 = (TextView) findViewById(R.id.des_tv8);

        des_layout1 = findViewById(R.id.des_layout1);
        des_layout2 = findViewById(R.id.des_layout2);
        des_layout3 = findViewById(R.id.des_layout3);
        des_layout4 = findViewById(R.id.des_layout4);
        des_layout5 = findViewById(R.id.des_layout5);
        des_layout6 = findViewById(R.id.des_layout6);
        des_layout7 = findViewById(R.id.des_layout7);
        des_layout8 = findViewById(R.id.des_layout8);
        
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(this);
        
        content_et = (EditText) findViewById(R.id.content_et);
        statu_img = (ImageView) findViewById(R.id.statu_img);

        deleteVacateLayout = (LinearLayout) findViewById(R.id.delete_tv);
        deleteVacateLayout.setOnClickListener(this);
        
        approve_bottom_layout = findViewById(R.id.approve_bottom_layout);
        approve_bottom_et_layout = findViewById(R.id.approve_bottom_et_layout);
        
        agreeVacateLayout = (LinearLayout) findViewById(R.id.agree_tv);
        agreeVacateLayout.setOnClickListener(this);
        delayVacateLayout = (LinearLayout) findViewById(R.id.disagree_tv);
        delayVacateLayout.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.flow_list);
		adapter = new VacaterFeedbackAdapter(this,flowList);
		mListView.setAdapter(adapter);
		
		// Tapping the applicant avatar opens that person's profile, except when the applicant is
		// the current user or no detail has loaded yet.
		vacate_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(detailBean!=null&&!detailBean.getUser_id().equals(currentUserId))
					PersonInfoActivity.skipToPersonInfo(mContext, detailBean.getUser_id());
			}
		});
        
        getVacateDetail();
    }

	private TextView txtTitle;
	private ImageView backImageView;
	private View barItem;
	private TextView txtRight;
	/**
	 * Binds the shared title bar: the right text is hidden and the title text shown. The listener
	 * set last replaces the activity-wide one, so back simply finishes the screen.
	 */
	private void initHead(){
		barItem=findViewById(R.id.detail_vacate_mume);
		backImageView = (ImageView) barItem.findViewById(R.id.back);
		txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
		txtRight =(TextView) barItem.findViewById(R.id.right_txt);
		txtRight.setVisibility(View.INVISIBLE);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		txtTitle.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    public void bindListener() {

    }

    /**
     * Scrolls back to the top half a second later, after the list and labels have had time to lay
     * out and move the scroll position.
     */
    @Override
    public void initData() {
    	new Handler().postDelayed(new Runnable() {
			public void run() {
				ScrollView scrollView = (ScrollView)findViewById(R.id.scrollview); 
				scrollView.scrollTo(0, 0);
			}
		}, 500);
        
    }

	/**
	 * Feature id 1 is Window.FEATURE_NO_TITLE. The keyboard is kept hidden on entry so the reply
	 * field does not pop up over the details.
	 */
	@Override
	public int getLayoutId() {
		requestWindowFeature(1);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_car_detail;
	}

	/**
	 * Status codes sent to opr: 2 for approve and 3 for delete. Reject goes through the reason
	 * dialog, which sends ApprovalBean.status_weitongguo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_tv:
			if(detailBean!=null){
				opr(detailBean,2,"");
			}
			break;
		case R.id.disagree_tv:
			showDialog();
			break;
		case R.id.delete_tv:
			opr(detailBean,3,"");
			break;
		
		default:
			break;
		}
	}
	/**
	 * Sends a GET with the booking id and the current user id. The response's data string must be
	 * a JSON object, and it is mapped onto MeetingRoomBean with Gson. An empty data string only
	 * closes the progress dialog and leaves the screen unfilled. Any exception while parsing or
	 * binding shows a load-failure toast.
	 */
	private void getVacateDetail() {
        showWaitingDialog();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("meetingroom_int_id", vacateId);
        paramMap.put("user_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_getMeetingRoomDetail;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel t) {
            	try {
            		stopProgressDialog();
            		String jsonString = t.getData();
            		if (TextUtils.isEmpty(jsonString)) {
            			stopProgressDialog();
            		}else {
            			// Parsing into JSONObject first makes malformed data raise JSONException
            			// before Gson is used.
            			JSONObject jsonObjectRoot = new JSONObject(jsonString);
            			 // Asks the service to refresh unread counts, since opening the record may
            			 // change them.
            			 DingDingService.getUnReadNum();
            			stopProgressDialog();
						detailBean = new Gson().fromJson( jsonObjectRoot.toString(), MeetingRoomBean.class);
						// The avatar path is looked up locally from the applicant's user id and
						// prefixed with the image server address.
						String head_url_apply = DingDingApplication.getHeadUrl(detailBean.getUser_id() );
						mImageFetcher.loadImage(ServerUrl.IMAG_URL + head_url_apply, vacate_head_img, defaultBitmap);
						nameTV.setText("申请人："+DingDingApplication.searchNameByAccount(detailBean.getUser_id()) );

						des_title1.setText("使用部门: ");
						des_tv1.setText(detailBean.getUse_deptname());
						des_title2.setText("联 系 人: ");
						des_tv2.setText(detailBean.getContact_name());
						des_title3.setText("申请时间: "); 
						des_tv3.setText(Utils.formatTime(detailBean.getCreate_time()));
						des_title4.setText("使用时间: ");
						// Usage time is shown as formatted start, a dash, then formatted end.
						des_tv4.setText(Utils.formatTime(detailBean.getStarttime())+"-"+Utils.formatTime(detailBean.getEndtime()));
						des_title5.setText("会议内容: ");
						des_tv5.setText(detailBean.getTitle());
						des_title6.setText("会议人数: ");
						des_tv6.setText(detailBean.getNum()+"人");
						des_title7.setText(" 备 注 : ");
						des_tv7.setText(detailBean.getRemark());
						des_layout7.setVisibility(View.VISIBLE);
						
						// A verifier id means the booking has been handled. The verifier's name
						// and head image come from the local contact lookup, and the verifier's
						// status is derived from the reason text. For example, an empty reason
						// gives status "2", and the reason "room taken" gives "3".
						if (!TextUtils.isEmpty(detailBean.getVerify_userid())) {
							VacateFeedbackBean flowBean = new VacateFeedbackBean();
							AccountUserInfoBean user=DingDingApplication.searchUserByAccount(detailBean.getVerify_userid());
							
								flowBean.setRemark(detailBean.getReason());

								flowBean.setMember_int_id(detailBean.getVerify_userid());
								flowBean.setMember_name(user.getName());
								flowBean.setMember_headurl(user.getHead_url());
								flowBean.setCreate_time(detailBean.getVerify_time());
								flowBean.setStatus(TextUtils.isEmpty(detailBean.getReason())?"2":"3");

								flowList.add(flowBean);
								adapter.notifyDataSetChanged();
						}

						// Only pending bookings get the bottom action bar. Inside it, delete
						// appears only for the applicant, while approve and reject need permission
						// code "30". A pending booking viewed by its own applicant without that
						// permission therefore shows delete alone.
						if (detailBean.getStatus() == ApprovalBean.status_weishenpi) {  //未审批
							approve_bottom_layout.setVisibility(View.VISIBLE);
							if (detailBean.getUser_id().equals(currentUserId)) {
								deleteVacateLayout.setVisibility(View.VISIBLE);
							} else {
								deleteVacateLayout.setVisibility(View.GONE);
								findViewById(R.id.line_2).setVisibility(View.GONE);
							}
							if (!SecurityListManager.isHaveSecurity("30")) {
								findViewById(R.id.agree_tv).setVisibility(View.GONE);
								findViewById(R.id.line_1).setVisibility(View.GONE);
								findViewById(R.id.disagree_tv).setVisibility(View.GONE);
							}
						} else {
							approve_bottom_layout.setVisibility(View.GONE);
						}

						// With no bottom bar, the scroll view's margins are reset to zero so the
						// content can use the space the bar would take.
						if (approve_bottom_layout.getVisibility() == View.GONE) {
							View scrollView = findViewById(R.id.scrollview);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
							params.setMargins(0, 0, 0, 0);
						}
						// Picks the status label and the stamp image from the status code. A
						// cancelled booking also hides both bottom bars. Any other code leaves the
						// label as laid out and the stamp hidden.
						if (detailBean.getStatus() == ApprovalBean.status_weishenpi) {
							statuTV.setText("审核中");
						} else if (detailBean.getStatus() == ApprovalBean.status_tongguo) {
							statuTV.setText("审核通过");
							statu_img.setImageResource(R.drawable.approve_sucess);
							statu_img.setVisibility(View.VISIBLE);
						} else if (detailBean.getStatus() == ApprovalBean.status_weitongguo) {
							statuTV.setText("审核未通过");
							statu_img.setImageResource(R.drawable.approve_refuse);
							statu_img.setVisibility(View.VISIBLE);
						} else if (detailBean.getStatus() == ApprovalBean.status_chexiao) {
							statuTV.setText("已撤销");
							approve_bottom_layout.setVisibility(View.GONE);
							approve_bottom_et_layout.setVisibility(View.GONE);
							statu_img.setImageResource(R.drawable.approve_cacel);
							statu_img.setVisibility(View.VISIBLE);
						}
						// Text colour is applied after the label so the colour matches the status
						// just set.
						detailBean.changeTextColorbyStatus(statuTV);
						// The title is "我发起的" for the applicant's own booking. For others it is
						// "待处理的" while pending and "已处理的" once approved or rejected. Cancelled
						// bookings of other users keep the default title.
						String memberId = detailBean.getUser_id();
						if (memberId.equals(sharedPreferencesManager.readUserId())) {
							txtTitle.setText("我发起的");
						} else {
							if(detailBean.getStatus() == ApprovalBean.status_weishenpi){
								txtTitle.setText("待处理的");
							}else if(detailBean.getStatus() ==ApprovalBean.status_tongguo||detailBean.getStatus() ==ApprovalBean.status_weitongguo){
								txtTitle.setText("已处理的");
							}
							
						}
            		}
            	} catch (JSONException e) {
            		stopProgressDialog();
            		ShowUtils.showToast("数据加载失败");
            		e.printStackTrace();
            	}catch (Exception e) {
					stopProgressDialog();
					ShowUtils.showToast("数据加载失败");
					e.printStackTrace();
				}
            }
        }, mErrorListener);
    }
	/**
	 * Posts a status change for the booking: form type 1004, the current user, the booking id, the
	 * status code and the reason text (empty unless rejecting). Any server reply shows the reply's
	 * description, returns result -1 (RESULT_OK) to the caller and closes the screen, so the
	 * caller should reload its list. Network errors go to the shared error listener instead.
	 */
	public void opr(final MeetingRoomBean bean,final int status,String content) {
        showWaitingDialog();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type","1004");
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("formpost_int_id", bean.getInt_id());
        paramMap.put("status", status+"");
        paramMap.put("reason", content);
        String url = ServerUrl.URL_VERIFYFORMPOST;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel t) {
            	hideWaitingDialog();
            	try {
                    hideWaitingDialog();
                    ShowUtils.showToast(t.getDescription());
                    setResult(-1);
                   finish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, mErrorListener);

    }
  
	/**
	 * Withdraws the booking under this screen's record id for the current user. On reply it shows
	 * the server's description, returns result -1 and closes, the same way opr does. If handling
	 * the reply throws, the exception text is shown in a toast.
	 */
	private void cancelFormPost() {
        showWaitingDialog();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("formpost_int_id", vacateId);
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_CANCELFORMPOST;
        getDataFromServer(Request.Method.POST, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> request, QBStringDataModel t) {
                try {
                    hideWaitingDialog();
                    ShowUtils.showToast(t.getDescription());
                    setResult(-1);
                    finish();
                } catch (Exception e) {
                	stopProgressDialog();
                	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, mErrorListener);

    }
	/**
	 * Starts this screen with only the string id, so initViews takes the "vacateId" branch.
	 */
	public static void skipYongcanDetailActivity(Context mContext, String vacateId){
		Intent intent = new Intent(mContext, MeetingRoomDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		mContext.startActivity(intent);
	}
	/**
	 * Builds the same Intent without starting it, so the caller can start it, for example to get a
	 * result back.
	 */
	public static Intent getIntent(Context mContext, String vacateId){
		Intent intent = new Intent(mContext, MeetingRoomDetailActivity.class);
		intent.putExtra("vacateId", vacateId);
		return intent;
	}
	View menuWindow;

	/**
	 * Asks for a rejection reason in a prompt with a single text field. Confirm with an empty
	 * field only shows a toast and keeps the dialog open. A non-empty reason is sent through opr
	 * as a rejection, and the screen then closes on the reply. The back key is handled by an empty
	 * callback, so it has no effect here.
	 */
	private void showDialog() {
		//显示确认dialog
		final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
		noMoneyDialog.setTitle("确认操作");
		noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
		final EditText et=new EditText(mContext);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setHint("请输入拒绝理由");
		noMoneyDialog.setCustomView(et);
		noMoneyDialog.setConfirmButtonText(R.string.confirm);
		noMoneyDialog.setButtonVisiableModel(MyPromptDialog.ONLY_BUTTONCONFIRM_VISIABLE);
		noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
			@Override
			public void confirmButtonClick(View view) {
				String contentStr=et.getText().toString();
				if(TextUtils.isEmpty(contentStr))
					ShowUtils.showToast("拒绝原因不能为空");
				else{
					opr(detailBean,ApprovalBean.status_weitongguo,contentStr);
				}
			}

			@Override
			public void cancelButtonClick(View view) {
				noMoneyDialog.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		noMoneyDialog.showDialog();
	}


}
