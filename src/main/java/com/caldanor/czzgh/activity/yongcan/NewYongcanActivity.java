/*
 * Screen for filling in and submitting an official reception request. initViews and bindListener
 * wire the form: an approver grid whose last cell opens a contact picker, two lists of visiting
 * and accompanying people, a department picker, and meal and lodging toggles that open their own
 * editor screens. Every picker returns through onActivityResult, which uses the request code to
 * decide which list, bean or label to update. On submit, prepareSubmit validates the form, then
 * sendVacate POSTs it as form fields plus JSON strings. A successful reply stores the approver ids
 * through ApprovalLiuchengManager and closes the screen with RESULT_OK.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.ApprovalLiuchengManager;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.activity.contact.select2.DepartSelectListActivity;
import com.caldanor.czzgh.adapter.PeitongSelectedMemberAdapter;
import com.caldanor.czzgh.adapter.VacaterAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.yongcan.ShisuBean;
import com.caldanor.czzgh.bean.yongcan.ZhusuBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ItemView;
import com.caldanor.czzgh.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: NewYongcanActivity
 * Descrip: 填写公务接待申请
 */
public class NewYongcanActivity extends BaseActivity implements OnClickListener, OnItemClickListener {


    private ImageView backImageView;
    // 标题
    private TextView txtTitle, txtRight;

    /**
     * laike_danwei_iv's parent layout is scanned in prepareSubmit, so every ItemView in that same
     * layout takes part in input validation.
     */
    private ItemView laike_danwei_iv, didian_iv, date_iv,jingban_bumen_iv;
    private ImageView shi_iv,zhu_iv;
    private Button commit_audit;
    private EditText beizhu_et,reason_et;
    /**
     * Read-only summaries: value_et1 shows the lodging details and value_et2 the meal details,
     * both rebuilt from the bean each time an editor returns.
     */
    private TextView value_et1,value_et2;
    private MyGridView vacater_gridView;

    /**
     * Request codes for the member, meal and lodging editors. They must stay distinct from 99
     * (approver) and 101 (department), which onActivityResult also matches on.
     */
    public final int select_chuchamamber = 89899;//陪同人员
    public final int laifangrenyuan = 89900;//来访人员
    public final int shisu = 89901;
    public final int zhusu = 89902;


    /**
     * 0/1 flags flipped by the zhu_iv and shi_iv toggles and sent as is_sleep and is_eat.
     * Switching a flag off does not clear the matching bean, so its values are still sent.
     */
    private int is_sleep = 0;
    private int is_eat = 0;
    SharedPreferencesManager sharedPreferenceManager = null;
    private DeptOrMemberBean memberBean;
    /**
     * Set only by the department picker result (request 101); its name is sent as hold_dept_name.
     */
    private DeptOrMemberBean selectDepart;
    private String member_int_id, selected_member_ids, remark;


    /**
     * Backs the approver grid. initApproval prefills it, a tap on a cell removes that entry, and
     * prepareSubmit joins its ids into selected_member_ids.
     */
    private ArrayList<DeptOrMemberBean> approverList = new ArrayList<>();

    /**
     * Passed empty to the approver picker and replaced by the picker's returned list in
     * onActivityResult.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<>();

    /**
     * Accompanying people, replaced wholesale by the editor result. sendVacate starts at index 1,
     * so the entry at index 0 is never sent.
     */
    private ArrayList<DeptOrMemberBean> peitongmemberList = new ArrayList<>();
    private ArrayList<DeptOrMemberBean> peitongmemberListTemp = new ArrayList<>();
    private PeitongSelectedMemberAdapter peitongSelectedMemberAdapter = null;
    private ArrayList<DeptOrMemberBean> laifangmemberList = new ArrayList<>();
    private ArrayList<DeptOrMemberBean> laifang = new ArrayList<>();
    private PeitongSelectedMemberAdapter laifangSelectedMemberAdapter = null;

    private VacaterAdapter vacaterAdapter;
    /**
     * Start as empty beans and are replaced by the objects returned from the meal and lodging
     * editors.
     */
    private ShisuBean shisuBean = new ShisuBean();
    private ZhusuBean zhusuBean = new ZhusuBean();

    @Override
    public void initViews(Context context, View root) {
        initHead();
        sharedPreferenceManager = new SharedPreferencesManager(DingDingApplication.applicationContext);
        commit_audit = (Button) findViewById(R.id.commit_audit);
        beizhu_et = (EditText) findViewById(R.id.beizhu_et);
        reason_et = (EditText) findViewById(R.id.reason_et);

        date_iv = (ItemView) findViewById(R.id.date_iv);
        didian_iv = (ItemView) findViewById(R.id.didian_iv);
        laike_danwei_iv = (ItemView) findViewById(R.id.laike_danwei_iv);
        jingban_bumen_iv = (ItemView) findViewById(R.id.jingban_bumen_iv);

        shi_iv = (ImageView) findViewById(R.id.shi_iv);
        zhu_iv = (ImageView) findViewById(R.id.zhu_iv);
        value_et1 = (TextView) findViewById(R.id.value_et1);
        value_et2 = (TextView) findViewById(R.id.value_et2);

        vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
        vacater_gridView.setSelector(new ColorDrawable(0)); // 设置GridView的选中周围为透明色
        vacater_gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has one cell more than approverList, and that last cell is the add
                // button. For example, with 2 approvers, positions 0 and 1 remove an approver and
                // position 2 opens the picker.
                if (position < parent.getCount() - 1) {// 最后一项为加号键
                    approverList.remove(position);
                    vacaterAdapter.notifyDataSetChanged();
                } else {
                    Intent peopleIntent = new Intent();
                    peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                    // The picker is always opened with an empty preselection, and single selection
                    // is forced, so each round trip adds at most one approver.
                    memberBeanList.clear();
                    peopleIntent.putExtra("memberBeanList", memberBeanList);
                    peopleIntent.putExtra("isSingleSelection", true);

                    startActivityForResult(peopleIntent, 99);
                }
            }
        });


        ListView listview = (ListView) findViewById(R.id.mylistview);
        peitongSelectedMemberAdapter = new PeitongSelectedMemberAdapter(this, peitongmemberList, new PeitongSelectedMemberAdapter.Callback() {
            @Override
            public void deleteOne(String name) {
                // Removes only the first entry with a matching name, so duplicate names are
                // removed one at a time.
                for (DeptOrMemberBean bean : peitongmemberList) {
                    if (bean.getName().equals(name)) {
                        peitongmemberList.remove(bean);
                        break;
                    }
                }
                // Index 0 is skipped on submit, so a list left with a single entry has nothing to
                // send and is emptied completely.
                if (peitongmemberList.size() == 1) {
                    peitongmemberList.clear();
                }

                peitongSelectedMemberAdapter.notifyDataSetChanged();
            }
        });
        listview.setAdapter(peitongSelectedMemberAdapter);


        ListView listview0 = (ListView) findViewById(R.id.mylistview0);
        laifangSelectedMemberAdapter = new PeitongSelectedMemberAdapter(this, laifangmemberList, new PeitongSelectedMemberAdapter.Callback() {
            @Override
            public void deleteOne(String name) {
                // Same removal rule as the accompanying list: the first name match goes, and a
                // lone remaining entry is cleared.
                for (DeptOrMemberBean bean : laifangmemberList) {
                    if (bean.getName().equals(name)) {
                        laifangmemberList.remove(bean);
                        break;
                    }
                }
                if (laifangmemberList.size() == 1) {
                    laifangmemberList.clear();
                }

                laifangSelectedMemberAdapter.notifyDataSetChanged();
            }
        });
        listview0.setAdapter(laifangSelectedMemberAdapter);
    }

    View.OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    LinearLayout barItem;

    /**
     * 头部
     */
    private void initHead() {
        // The header views are looked up inside the add_vacate_mume bar rather than the whole
        // layout, so the back, middle_txt and right_txt ids must exist in that bar.
        barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(onBackClickListener);
        txtTitle.setText("公务接待申请");
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText(getResources().getString(R.string.button_add));
        txtRight.setVisibility(View.GONE);

    }

    @Override
    public void bindListener() {
        commit_audit.setOnClickListener(this);
        jingban_bumen_iv.setOnClickListener(this);
        findViewById(R.id.add_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current list to the editor; the edited list comes back under request
                // code select_chuchamamber and replaces peitongmemberList.
                NewPeitongMemberActivity.skipNewPeitongMemberActivityForResult(NewYongcanActivity.this, peitongmemberList, select_chuchamamber);
            }
        });

        findViewById(R.id.add_tv0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visitor editor returns its list under laifangrenyuan, and that list replaces
                // laifangmemberList.
                NewMemberActivity.skipNewMemberActivityForResult(NewYongcanActivity.this, laifangmemberList, laifangrenyuan);
            }
        });

        shi_iv.setOnClickListener(this);
        zhu_iv.setOnClickListener(this);


    }


    @Override
    public void initData() {
        // 获得ImageFetcher 实例
        mImageFetcher = new ImageFetcher(this);
        // 添加图片缓存
        mImageFetcher.addImageCache(this);

        // The adapter shares approverList itself, so later edits to the list only need
        // notifyDataSetChanged.
        vacaterAdapter = new VacaterAdapter(this, approverList);
        vacater_gridView.setAdapter(vacaterAdapter);

        initApproval();

    }

    private ApprovalLiuchengManager approvalLiuchengManager = null;

    private void initApproval() {
        // Prefills the approvers with the ids returned by getCAR on the shared manager; a
        // successful submit passes its own ids to writeCAR on the same manager.
        approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
        selected_member_ids = approvalLiuchengManager.getCAR();
        approverList.addAll(approvalLiuchengManager.changeToMemberBean(selected_member_ids));
    }

    @Override
    public int getLayoutId() {
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_new_yongcan;
    }

    /**
     * Sent unchanged as the formtype parameter of every submission from this screen.
     */
    private String formtype = "1031";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_audit:
                prepareSubmit();
                break;
            case R.id.jingban_bumen_iv: {
                Intent yongcheIntent = new Intent();
                yongcheIntent.setClass(mContext, DepartSelectListActivity.class);

                // Always opens the department picker with an empty preselection; the choice comes
                // back under request code 101.
                ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();

                yongcheIntent.putExtra("memberBeanList", memberBeanList);
                yongcheIntent.putExtra("isSingleSelection", true);
                startActivityForResult(yongcheIntent, 101);
                break;
            }
            case R.id.zhu_iv:
                // Turning lodging off hides the section and resets the flag. Turning it on shows
                // the section and opens the editor with the current zhusuBean, so earlier values
                // can be edited.
                if (is_sleep == 1) {
                    zhu_iv.setImageResource(R.drawable.close_icon);
                    findViewById(R.id.zhusu_layout).setVisibility(View.GONE);
                    is_sleep = 0;
                } else {
                    is_sleep = 1;
                    zhu_iv.setImageResource(R.drawable.open_icon);
                    findViewById(R.id.zhusu_layout).setVisibility(View.VISIBLE);
                    NewZhushuActivity.skipNewZhushuActivityForResult(NewYongcanActivity.this,zhusuBean, zhusu);
                }
                break;
            case R.id.shi_iv:
                // Same toggle pattern as lodging: the shisu editor fills shisuBean, and switching
                // off only hides the section and resets is_eat.
                if (is_eat == 1) {
                    shi_iv.setImageResource(R.drawable.close_icon);
                    findViewById(R.id.shisu_layout).setVisibility(View.GONE);
                    is_eat = 0;
                } else {
                    is_eat = 1;
                    shi_iv.setImageResource(R.drawable.open_icon);
                    findViewById(R.id.shisu_layout).setVisibility(View.VISIBLE);
                    NewShishuActivity.skipNewShishuActivityForResult(NewYongcanActivity.this, shisuBean, shisu);
                }
                break;

            default:
                break;
        }
    }


    private void prepareSubmit() {
        // Joins approver ids with commas, e.g. ids "12" and "34" give "12,34". An empty
        // approverList gives "", so the approver check below fires.
        selected_member_ids = "";
        for (int i = 0; i < approverList.size(); i++) {
            if (i == 0) {
                selected_member_ids = approverList.get(i).getId();

            } else if (i < approverList.size()) {
                selected_member_ids = selected_member_ids + "," + approverList.get(i).getId();
            }
        }
        // 逐项检查输入项
        LinearLayout parent = (LinearLayout) laike_danwei_iv.getParent();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ItemView) {
                if (!((ItemView) child).checkValue()) {
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(selected_member_ids)) {

            ShowUtils.showToast("请选择审批人");
            return;
        }
        if (TextUtils.isEmpty(reason_et.getText().toString())) {
            ShowUtils.showToast("请填写来访事由");
            return;
        }

        // Hides the keyboard before the waiting dialog appears; sendVacate then builds and sends
        // the request.
        ShowUtils.hideSoftInput(this);
        showWaitingDialog();
        sendVacate();
    }

    // 进行数据封装并提交
    private void sendVacate() {

        LogX.getInstance().e("test", "图片上传结束");

        HashMap<String, String> paramMap = new HashMap<String, String>();

        // The applicant id is read from SharedPreferencesManager, the same id that the approver
        // self-check in onActivityResult compares against.
        member_int_id = sharedPreferenceManager.readUserId();
        remark = beizhu_et.getText().toString();
        showWaitingDialog();

        paramMap.put("member_int_id", member_int_id);
        paramMap.put("formtype", formtype);
        paramMap.put("selected_member_ids", selected_member_ids);

        // Fields specific to this form go into one JSON object, sent as the string parameter ext;
        // the shared fields stay top-level parameters.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("remark", remark);
        jsonObject.addProperty("come_company", laike_danwei_iv.getValue());
        jsonObject.addProperty("come_address", didian_iv.getValue());
        jsonObject.addProperty("hold_dept_name", selectDepart.getName());
        jsonObject.addProperty("come_time", date_iv.getValue());
        jsonObject.addProperty("come_reason", reason_et.getText().toString());


        jsonObject.addProperty("sleep_address", zhusuBean.getValue1());
        jsonObject.addProperty("sleep_days", zhusuBean.getValue2());
        // Builds one readable sentence from the lodging bean. For example, value6=5, value3=1,
        // value4=3 and value5=1 give "共需5间，其中套间1间、标间3间、单间1间".
        jsonObject.addProperty("sleep_rooms", "共需"+zhusuBean.getValue6()+"间，其中套间"+zhusuBean.getValue3() + "间、标间" + zhusuBean.getValue4() + "间、单间" + zhusuBean.getValue5()+"间");

        jsonObject.addProperty("eat_address", shisuBean.getEat_address());
        jsonObject.addProperty("eat_time", shisuBean.getEat_time());
        jsonObject.addProperty("eat_num", shisuBean.getEat_num());
        jsonObject.addProperty("eat_type", shisuBean.getEat_type());


        jsonObject.addProperty("is_sleep", is_sleep);
        jsonObject.addProperty("is_eat", is_eat);

        paramMap.put("ext", jsonObject.toString());

        JSONArray jsonArray0 = new JSONArray();
        // Starts at index 1, so visitor index 0 is left out. Each person becomes {member_name,
        // job}, with job taken from getDept_name.
        for (int i = 1; i < laifangmemberList.size(); i++) {
            DeptOrMemberBean bean = laifangmemberList.get(i);
            try {
                JSONObject stationObject = new JSONObject();
                stationObject.put("member_name", bean.getName());
                stationObject.put("job", bean.getDept_name());
                jsonArray0.put(stationObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String come_member_json = jsonArray0.toString();
        paramMap.put("come_member_json", come_member_json);

        JSONArray jsonArray = new JSONArray();
        // Accompanying people are encoded the same way, again skipping index 0, and sent as
        // with_member_json.
        for (int i = 1; i < peitongmemberList.size(); i++) {
            DeptOrMemberBean bean = peitongmemberList.get(i);
            try {
                JSONObject stationObject = new JSONObject();
                stationObject.put("member_name", bean.getName());
                stationObject.put("job", bean.getDept_name());
                jsonArray.put(stationObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String with_member_json = jsonArray.toString();
        paramMap.put("with_member_json", with_member_json);

        String url = ServerUrl.URL_APPFORMPOST_ADD1;

        // On success the ids just submitted are written back through the manager, the server
        // description is shown, and the caller receives RESULT_OK. Errors go to the inherited
        // mErrorListener.
        getDataFromServer(Method.POST, url, paramMap,
                QBStringDataModel.class, new Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel user) {
                        try {
                            approvalLiuchengManager.writeCAR(selected_member_ids);
                            ShowUtils.showToast(user.getDescription());
                            setResult(RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 99 && resultCode == RESULT_OK) {
                // The memberBean extra is read and then overwritten by the first element of the
                // returned list, so only memberBeanList decides which approver is added.
                memberBean = (DeptOrMemberBean) data.getSerializableExtra("memberBean");
                memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
                memberBean = memberBeanList.get(0);
                boolean isExist = false;
                // An approver is added only if it is not already in the list and is not the
                // applicant. If both tests fail, both toasts are shown.
                for (int i = 0; i < approverList.size(); i++) {
                    if (approverList.get(i).getId().equals(memberBean.getId())) {
                        ShowUtils.showToast("此审批人已在审批人列表中，请重新选择");
                        isExist = true;
                        break;
                    }
                }
                boolean isSelf = false;
                if (memberBean.getId().equals(sharedPreferenceManager.readUserId())) {
                    ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
                    isSelf = true;
                }
                if (!isExist && !isSelf) {
                    approverList.add(memberBean);
                }
                // The grid is refreshed only while the list is non-empty, whether or not an entry
                // was added.
                if (approverList.size() > 0) {
                    vacaterAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == select_chuchamamber && resultCode == RESULT_OK) {
                // The editor's returned list replaces the whole list instead of merging into it,
                // so the editor's result is the complete selection.
                ArrayList<DeptOrMemberBean> memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("data");
                peitongmemberList.clear();
                peitongmemberList.addAll(memberBeanList);
                peitongSelectedMemberAdapter.notifyDataSetChanged();
            } else if (requestCode == laifangrenyuan && resultCode == RESULT_OK) {
                ArrayList<DeptOrMemberBean> memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("data");
                laifangmemberList.clear();
                laifangmemberList.addAll(memberBeanList);
                laifangSelectedMemberAdapter.notifyDataSetChanged();
            } else if (requestCode == shisu && resultCode == RESULT_OK) {
                // The bean is replaced by the returned object, and the summary text is rebuilt
                // from its four meal fields.
                shisuBean = (ShisuBean) data.getSerializableExtra("data");

                value_et2.setText("用餐地点："+shisuBean.getEat_address() + "\n用餐人数：" + shisuBean.getEat_num() + "人\n用餐时间："+shisuBean.getEat_time()+"\n用餐类型：" + shisuBean.getEat_type() );
            } else if (requestCode == zhusu && resultCode == RESULT_OK) {
                // The lodging summary lists place, days, each room type and the total, with units
                // appended to each value.
                zhusuBean = (ZhusuBean) data.getSerializableExtra("data");

                value_et1.setText("住宿地点："+zhusuBean.getValue1() + "\n住宿天数："+zhusuBean.getValue2()+"天\n套间："+zhusuBean.getValue3()+"间\n标间："+zhusuBean.getValue4()+"间\n单间："+zhusuBean.getValue5()+"间\n共需房间："+zhusuBean.getValue6()+"间");


            }
            // Sits outside the else-if chain and does not check resultCode, so any result for
            // request 101 that carries data sets the department from the first element of
            // memberBeanList.
            if (requestCode == 101) {
                ArrayList<DeptOrMemberBean> memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
                selectDepart = memberBeanList.get(0);
                jingban_bumen_iv.setValue(selectDepart.getName());
            }

        }
    }

}
