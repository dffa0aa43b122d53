/*
 * Lets the user edit their profile, shown from a UserDetailBean passed in as the "data" extra, and
 * posts the changes to the server. initData loads the bean into the views, the click handlers and
 * dialogs write the user's edits back into that same bean, and saveInfo validates the input before
 * modifyMemberDetail sends every field in a POST. A new avatar goes through three steps: pick a
 * picture, crop it, then save and upload it. The upload callback stores the server path in
 * head_url, which the next save copies into the bean. On success the edited bean is returned to
 * the caller with RESULT_OK.
 */
package com.caldanor.czzgh.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.workgroup.SharePicEntry;
import com.caldanor.czzgh.activity.workgroup.WorkCircleUploadManager;
import com.caldanor.czzgh.bean.UserDetailBean;
import com.caldanor.czzgh.bean.user.UserBean;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.FileUtil;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.StaticDataManager;
import com.caldanor.czzgh.utils.TakePicture;
import com.caldanor.czzgh.utils.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ModifyMineInfoActivity extends BaseActivity implements
        View.OnClickListener, WorkCircleUploadManager.OnFileUploadResponseListeger {

    /**
     * The tel_tv box shows the bean's mobile value and mobile_tv shows its tel value; saveInfo
     * swaps them back in the same way, so each value returns to the field it came from.
     */
    private EditText mine_mail_tv, tel_tv, mobile_tv;
    /**
     * Created from the launching intent in initData and changed in place by every editor on this
     * screen, so it must be set before any click, dialog or save runs.
     */
    private UserDetailBean bean = null;
    private TextView username, account_tv, title, depart_tv, job_nature_tv,
            is_check_nick_tv;
    private EditText username_et, nick_name_et;
    private ImageView my_head_iv;
    private RelativeLayout barItem;
    private ImageView back;
    private TextView right;
    private WorkCircleUploadManager mAddShareManager;
    /**
     * Stays empty until an avatar upload succeeds; while it is empty, modifyMemberDetail keeps the
     * bean's existing head_url.
     */
    private String head_url = "";
    /**
     * These three fields are filled together in onCreateDialog and share indexes: selected[i]
     * marks whether the item natureItems.get(i), with display name provinces[i], is checked.
     */
    private boolean[] selected = null;
    private String[] provinces = null;
    private ArrayList<StaticDataManager.NatureItem> natureItems = null;
    /**
     * Request codes that tell apart the two results of the avatar flow, the picked picture and the
     * cropped picture, in onActivityResult.
     */
    private final static int REQUEST_ACATAR = 2999;
    private final static int REQUEST_CROP_ACATAR = 2998;
    /**
     * The avatar is cropped to 300 by 300 pixels, and a smaller crop result is scaled up to that
     * size before it is saved.
     */
    private final static int AVATAR_SIZE = 300;
    /**
     * Path of the most recent avatar file written by saveAvatar.
     */
    String newPath;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                hideSoft();
                break;
            case R.id.right_title:
                saveInfo();
                break;
            case R.id.username:
                username_et.setVisibility(View.VISIBLE);
                username.setVisibility(View.INVISIBLE);
                username_et.setText(username.getText());
                username_et.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(username_et,
                        InputMethodManager.SHOW_FORCED);
                break;
            case R.id.my_head_iv:
                // Opens the app's own picture picker; its result comes back to onActivityResult
                // under REQUEST_ACATAR.
                Intent i = new Intent("com.caldanor.czzgh.picture.ACTION_PICK");
                startActivityForResult(i, REQUEST_ACATAR);
                break;
            // Toggles the "show nickname" marker, but only lets it be switched on while the
            // nickname box is non-empty; switching it off is always allowed.
            case R.id.is_check_nick_layout:
                if (is_check_nick_tv.isSelected()) {
                    is_check_nick_tv.setSelected(false);
                } else {
                    String nickName = nick_name_et.getText().toString();
                    if (TextUtils.isEmpty(nickName)) {
                        ShowUtils.showToast("请先设置昵称");
                    } else {
                        is_check_nick_tv.setSelected(true);
                    }
                }
                break;
            case R.id.nature_layout:
                // The first call builds the dialog in onCreateDialog(1234); the platform then
                // keeps it and shows the same instance on later calls.
                showDialog(1234);
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews(Context context, View view) {
        initHead(view);
        my_head_iv = (ImageView) findViewById(R.id.my_head_iv);
        username = (TextView) findViewById(R.id.username);
        account_tv = (TextView) findViewById(R.id.account_tv);
        depart_tv = (TextView) findViewById(R.id.depart_tv);
        job_nature_tv = (TextView) findViewById(R.id.job_nature_tv);
        mine_mail_tv = (EditText) findViewById(R.id.mine_mail_tv);
        tel_tv = (EditText) findViewById(R.id.tel_tv);
        mobile_tv = (EditText) findViewById(R.id.mobile_tv);
        username_et = (EditText) findViewById(R.id.username_et);
        nick_name_et = (EditText) findViewById(R.id.nick_name_et);
        is_check_nick_tv = (TextView) findViewById(R.id.is_check_nick_tv);

    }

    @SuppressLint("NewApi")
    private void initHead(View view) {
        barItem = (RelativeLayout) findViewById(R.id.more_mume);
        back = (ImageView) barItem.findViewById(R.id.left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title = (TextView) barItem.findViewById(R.id.middle_name);
        title.setText("个人信息");
        right = (TextView) barItem.findViewById(R.id.right_title);
        right.setText("完成");
        right.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.modify_mine_info;
    }

    /**
     * Reads the edit boxes into the bean, then stops without sending anything if the nickname
     * marker is on with an empty nickname, or if a non-empty email fails Utils.isEmailAddress. The
     * username, tel and mobile are already written to the bean before these checks, so a blocked
     * save still leaves them changed in memory.
     */
    private void saveInfo() {
        String mailStr = mine_mail_tv.getText().toString().trim();
        String telStr = tel_tv.getText().toString().trim();
        String mobileStr = mobile_tv.getText().toString().trim();
        String nickNameStr = nick_name_et.getText().toString();
        bean.setMobile(telStr);
        bean.setTel(mobileStr);
        bean.setUsername(username_et.getText().toString());
        // "1" means the marker is on and the nickname is non-empty, "0" means the marker is off;
        // the nickname text itself is stored in both cases.
        String nickNameFlag;
        if (is_check_nick_tv.isSelected()) {
            if (TextUtils.isEmpty(nickNameStr)) {
                ShowUtils.showToast("呢称不能为空");
                return;
            } else {
                nickNameFlag = "1";
            }
        } else {
            nickNameFlag = "0";
        }
        bean.setNick_name(nickNameStr);
        bean.setNick_name_flag(nickNameFlag);

        hideSoft();
        // An empty email is accepted and stored as empty, which lets the user clear it; only
        // non-empty input is checked for format.
        if (TextUtils.isEmpty(mailStr)) {
            bean.setEmail(mailStr);
        } else {
            if (Utils.isEmailAddress(mailStr)) {
                bean.setEmail(mailStr);
            } else {
                ShowUtils.showToast("邮箱格式不正确！");
                return;
            }
        }
        modifyMemberDetail();
    }

    /**
     * Sends the whole bean, not only the changed fields, so every value the server stores is
     * overwritten with what the screen holds.
     */
    private void modifyMemberDetail() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("member_name", bean.getUsername());
        // Uses the newly uploaded avatar path only when an upload has succeeded on this screen.
        if (!TextUtils.isEmpty(head_url)) {
            bean.setHead_url(head_url);
        }
        paramMap.put("head_url", bean.getHead_url());
        paramMap.put("nature", bean.getNature());
        paramMap.put("nick_name_flag", bean.getNick_name_flag());
        paramMap.put("nick_name", bean.getNick_name());
        paramMap.put("dept_id", bean.getDept_id());
        paramMap.put("tel", bean.getTel());
        paramMap.put("mobile", bean.getMobile());
        paramMap.put("email", bean.getEmail());
        paramMap.put("int_id", bean.getInt_id());
        paramMap.put("username", bean.getUsername());
        String url = ServerUrl.URL_EDITUSERINFO;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        // Copies the new nickname and its flag into the cached UserBean so other
                        // screens see them, starts a background contacts refresh, and returns the
                        // edited bean to the caller before finishing.
                        try {
                            SharedPreferencesManager sharedPreferenceManager = new SharedPreferencesManager(
                                    DingDingApplication.applicationContext);
                            UserBean userBean = sharedPreferenceManager
                                    .readUserBean();
                            userBean.setNick_name(bean.getNick_name());
                            userBean.setNick_name_flag(bean.getNick_name_flag());
                            sharedPreferenceManager.writeUserBean(userBean);
                            DingDingService.getContactsBackground();
                            Intent intent = new Intent();
                            intent.putExtra("data", bean);
                            setResult(RESULT_OK, intent);
                            finish();
                            ShowUtils.showToast(response.getDescription());
                        } catch (Exception e) {
                            stopProgressDialog();
                            Toast.makeText(getBaseContext(), e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }, mErrorListener);
    }

    /**
     * Fills the views from the bean; the account label comes from the stored member id, not from
     * the bean.
     */
    private void iniViewData(UserDetailBean bean) {
        username.setText(bean.getUsername());
        username_et.setText(bean.getUsername());
        account_tv.setText("帐号:"
                + new SharedPreferencesManager(mContext).readMemberId());
        depart_tv.setText(bean.getDept_name());
        String nature = bean.getNature();
        // The bean keeps the job nature as comma-separated ids, and StaticDataManager turns them
        // into display text.
        String natureStr = StaticDataManager.getNatureStr(nature);
        job_nature_tv.setText(natureStr);
        mine_mail_tv.setText(bean.getEmail());
        tel_tv.setText(bean.getMobile());
        mobile_tv.setText(bean.getTel());
        mImageFetcher.loadImage(
                ServerUrl.IMAG_URL + bean.getHead_url(),
                my_head_iv, R.drawable.default_avatar);
        nick_name_et.setText(bean.getNick_name());
        String nick_name_flag = bean.getNick_name_flag();
        // Only the exact value "0" clears the nickname marker; any other value, null included,
        // shows it as selected.
        if ("0".equals(nick_name_flag)) {
            is_check_nick_tv.setSelected(false);
        } else {
            is_check_nick_tv.setSelected(true);
        }
    }

    @Override
    public void bindListener() {
        my_head_iv.setOnClickListener(this);
        findViewById(R.id.nature_layout).setOnClickListener(this);
        findViewById(R.id.depart_layout).setOnClickListener(this);
        findViewById(R.id.is_check_nick_layout).setOnClickListener(this);
        username.setOnClickListener(this);
        // When the name editor loses focus it is hidden again and its text is copied back to the
        // label, even when empty; an empty name only gets a hint and a toast, and saveInfo still
        // reads username_et.
        username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String nameStr = username_et.getText().toString();
                    if (TextUtils.isEmpty(nameStr)) {
                        username.setHint("请输入名字");
                        ShowUtils.showToast("名字不能为空");
                    }
                    username_et.setVisibility(View.GONE);
                    username.setVisibility(View.VISIBLE);
                    username.setText(nameStr);

                }
            }
        });
    }

    @Override
    public void initData() {
        // The ImageFetcher has to exist before iniViewData, because that method loads the current
        // avatar with it.
        mImageFetcher = new ImageFetcher(mContext);
        mImageFetcher.addImageCache(this);
        bean = (UserDetailBean) getIntent().getSerializableExtra("data");
        iniViewData(bean);
        // The upload manager reports back through onFileUploadListeger on this activity.
        mAddShareManager = new WorkCircleUploadManager();
        mAddShareManager.setOnFileUploadResponseListeger(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ACATAR:
                    if (data != null) {
                        Uri uri = data
                                .getParcelableExtra(android.content.Intent.EXTRA_STREAM);
                        if (uri != null) {
                            TakePicture.getInstance().cropImage(this, uri,
                                    AVATAR_SIZE, AVATAR_SIZE, REQUEST_CROP_ACATAR);
                        }
                    }
                    break;
                // The cropped picture is saved only when TakePicture still holds a crop Uri that
                // resolves to a file path; saveAvatar itself reads the bitmap from the result's
                // "data" extra.
                case REQUEST_CROP_ACATAR:
                    if (data != null) {
                        Uri uri = TakePicture.getInstance().getImageUri();
                        if (uri != null) {
                            String path = TakePicture.getInstance()
                                    .getImagePath(uri);
                            if (path != null) {
                                saveAvatar(data);
                            }
                        }
                    }
                    break;
                // Result code 109 carries a department chosen elsewhere, as deptName and deptId
                // extras, which go into both the label and the bean.
                case 109:
                    String deptNameString = data.getStringExtra("deptName");
                    depart_tv.setText(deptNameString);
                    String deptId = data.getStringExtra("deptId");
                    bean.setDept_name(deptNameString);
                    bean.setDept_id(deptId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the cropped bitmap from the "data" extra, scales it up to AVATAR_SIZE if either side
     * is smaller, writes it under the icon cache directory with a unique name, and starts an
     * asynchronous upload. If there are no extras or no bitmap, it returns without doing anything.
     */
    private void saveAvatar(Intent picData) {
        Bitmap bitmap = null;
        FileOutputStream outputstream = null;
        try {
            // get bitmap from picData
            Bundle extras = picData.getExtras();
            if (extras != null) {
                bitmap = extras.getParcelable("data");
                if (bitmap == null) {
                    return;
                }

                // if the bitmap pixel is not enough
                if (bitmap.getHeight() < AVATAR_SIZE
                        || bitmap.getWidth() < AVATAR_SIZE) {
                    LogX.getInstance()
                            .d("ModificationPersonAvatar",
                                    "bitmap height = " + bitmap.getHeight()
                                            + " width =  " + bitmap.getWidth());
                    // For example, a 200 by 300 crop fails the height check and is resized to 300
                    // by 300.
                    bitmap = BitmapUtil.resizeBitmap(bitmap, AVATAR_SIZE,
                            AVATAR_SIZE);
                }

                FileUtil.ensureAppPath(Constants.ICON_CACHE_DIR);
                String picName = FileUtil.getUniqueName(".jpg", "icon");
                newPath = Constants.ICON_CACHE_DIR + "/" + picName;
                outputstream = new FileOutputStream(newPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputstream);
                // The stream is closed here and closed again in finally; it is fully written
                // before the upload reads the file.
                outputstream.close();
                SharePicEntry mSharePicEntry = new SharePicEntry(newPath, "", "");
                mAddShareManager.asyncUploadFile(mSharePicEntry);
            }
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputstream != null)
                    outputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Marks selected[i] for every nature item whose int_id appears in the comma-separated nature
     * string. For example, "2,5" against items with ids 1, 2, 5 gives [false, true, true]. The
     * selected array must already be sized to natureItems.
     */
    public void initSelected(String nature,
                             ArrayList<StaticDataManager.NatureItem> natureItems) {
        String[] natureSubs = nature.split(",");
        for (String str : natureSubs) {
            for (int i = 0; i < natureItems.size(); i++) {
                StaticDataManager.NatureItem item = natureItems.get(i);
                if (str.equals(item.int_id)) {
                    selected[i] = true;
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1234:
                natureItems = StaticDataManager.getNatureItems();
                provinces = StaticDataManager.getNatureNames();
                // A fresh array is built from the bean's current nature, so the dialog starts
                // checked to match the saved value.
                selected = new boolean[natureItems.size()];
                initSelected(bean.getNature(), natureItems);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.work_nature_str);
                DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {
                        try {
                            // Keeps selected in step with the boxes the user checks; the bean
                            // changes only when the positive button is pressed.
                            selected[which] = isChecked;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                builder.setMultiChoiceItems(provinces, selected, mutiListener);

                // 添加确定按钮
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the checked names and ids with commas in list order. For example,
                        // checking the items with ids 2 and 5, named B and C, gives the label
                        // "B,C" and nature "2,5". With nothing checked, both strings stay empty.
                        String selectedStr = "";
                        String workTypeId = "";
                        int j = 0;
                        for (int i = 0; i < selected.length; i++) {
                            if (selected[i] == true) {
                                StaticDataManager.NatureItem item = natureItems.get(i);
                                String employmentType = item.int_id;
                                if (j == 0) {
                                    selectedStr = provinces[i];
                                    workTypeId = employmentType;
                                    j++;
                                } else {
                                    selectedStr += "," + provinces[i];
                                    workTypeId += "," + employmentType;
                                    j++;
                                }
                            }
                        }
                        job_nature_tv.setText(selectedStr);
                        bean.setNature(workTypeId);
                    }
                };
                builder.setPositiveButton("确定", btnListener);
                // 创建多选对话框
                dialog = builder.create();
                break;

        }
        return dialog;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoft() {
        // Hides the keyboard for whichever view has focus.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onFileUploadProgress(SharePicEntry entry, Boolean bOk) {

    }

    /**
     * Runs on the upload thread, so the UI work is posted to the main thread. An empty id counts
     * as a failure and closes the waiting dialog. Otherwise the entry is marked as uploaded, its
     * web path becomes head_url for the next save, and the avatar view reloads from the server.
     */
    @Override
    public void onFileUploadListeger(final SharePicEntry entry, final String id,
                                     final boolean bUploaded) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    ShowUtils.showToast("文件上传失败");
                    hideWaitingDialog();
                } else {
                    entry.id = id;
                    entry.uploaded = bUploaded;
                    head_url = entry.picWebUrl;
                    mImageFetcher.loadImage(ServerUrl.IMAG_URL + head_url,
                            my_head_iv, R.drawable.default_avatar);
                    ShowUtils.showToast("头像上传成功！");
                }

            }
        });

    }

}
