/*
 * Lets the user file a material or equipment request: choose a category and types, enter a
 * quantity and description, attach up to nine pictures, choose approvers, and POST the form to the
 * server. Approvers start from a stored default list read in initApproval, and each successful
 * submit writes the chosen ids back. Picture URIs returned by the picker or the preview screen are
 * resolved to paths on an AsyncTask and added to mPics and picContainer one at a time. On submit,
 * prepareSubmit checks the required fields and uploads each picture that has no web URL.
 * sendVacate then runs directly if nothing needed uploading, or from onFileUploadListeger once
 * every picture has an id.
 */
package com.caldanor.czzgh.activity.wuzhi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.bitmapfun.ImageWorker;
import com.android.bitmapfun.RecyclingImageView;
import com.android.bitmapfun.UriFileUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.ApprovalLiuchengManager;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.activity.photoalbum.PhotoPreviewActivity;
import com.caldanor.czzgh.activity.workgroup.PicContainer;
import com.caldanor.czzgh.activity.workgroup.SharePicEntry;
import com.caldanor.czzgh.activity.workgroup.WorkCircleUploadManager;
import com.caldanor.czzgh.activity.workgroup.WorkCircleUploadManager.OnFileUploadResponseListeger;
import com.caldanor.czzgh.adapter.VacaterAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.LogX;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.views.SelectDialog;
import com.caldanor.czzgh.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NewWuzhiActivity extends BaseActivity implements OnClickListener,
        OnFileUploadResponseListeger, OnItemClickListener {

    /**
     * Request codes for picking pictures and for returning from the preview screen.
     * onActivityResult handles both in the same way: it clears the current pictures and rebuilds
     * them from the returned data.
     */
    public static int Add_GoodsPicture = 0x102;
    public static int Remove_GoodsPicture = 0x103;
    /**
     * Sent as "max_count" to the multiple-pick screen. The literal 9 in
     * ImageCompress.doInBackground applies the same limit to the URIs that come back.
     */
    private static final int PIC_MAX_COUNT = 9;

    /**
     * Sent as the "formtype" parameter of every submit from this screen.
     */
    private String formtype = "1010";
    private int materialformtype = 1;//1,物资申领 2.设备购置申请
    private EditText vacate_style;//物资类型
    private EditText vacate_day, num_et;//设备部门，数量
    private EditText vacate_reason;//申请事由
    private Button commit_audit;
    private String vacateStatusName = "";
    private DeptOrMemberBean memberBean;
    /**
     * selected_member_ids holds approver ids joined by commas, such as "12,34". remark,
     * member_int_id and days are filled only inside sendVacate.
     */
    private String selected_member_ids, remark, member_int_id,
            days;
    private String material_type;
    /**
     * Photos picked so far, kept as the picker returned them; they are passed back to the picker
     * and the preview screen so the current selection can be shown or edited there.
     */
    private ArrayList<Photo> mCheckList = new ArrayList<Photo>();
    private MyGridView vacater_gridView;
    /**
     * The same list object is handed to vacaterAdapter, so changes here appear in the grid after
     * notifyDataSetChanged.
     */
    private ArrayList<DeptOrMemberBean> approverList = new ArrayList<DeptOrMemberBean>();
    /**
     * Extra passed to the contact picker; it is cleared before every launch, so the picker always
     * starts with nothing selected.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
    private VacaterAdapter vacaterAdapter;
    private ImageView backImageView;
    private LinearLayout barItem, mGoodsPicSelectedLayout, pic_lay;
    private TextView txtTitle, txtRight;
    private WorkCircleUploadManager mAddShareManager;
    /**
     * Pictures in the order they were added, one per child of picContainer. getView reads its
     * thumbnail by the same position.
     */
    private ArrayList<SharePicEntry> mPics;
    private PicContainer picContainer;
    private LayoutInflater mInflator;
    SharedPreferencesManager sharedPreferenceManager = null;
    private SelectWuzhiStylePopupWindow selectVacateStylePopupWindow;

    /**
     * Finds the form views and wires the approver grid and the two category tabs. It ends by
     * clicking the first tab, so the form always opens in category 1 with no type chosen.
     */
    @Override
    public void initViews(final Context context, View rootView) {
        initHead();
        sharedPreferenceManager = new SharedPreferencesManager(
                DingDingApplication.applicationContext);
        vacate_style = (EditText) findViewById(R.id.vacate_style);
        vacate_day = (EditText) findViewById(R.id.vacate_day);
        vacate_reason = (EditText) findViewById(R.id.vacate_reason);
        commit_audit = (Button) findViewById(R.id.commit_audit);
        num_et = (EditText) findViewById(R.id.num_et);
        vacate_style.setOnClickListener(this);
        commit_audit.setOnClickListener(this);

        mInflator = LayoutInflater.from(context);

        pic_lay = (LinearLayout) findViewById(R.id.pic_lay);

        mGoodsPicSelectedLayout = (LinearLayout) findViewById(R.id.addpic);

        picContainer = (PicContainer) findViewById(R.id.goodspic_container);

        vacater_gridView = (MyGridView) findViewById(R.id.vacater_gridView);
        vacater_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        vacater_gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions before the last index approverList directly, and tapping one removes
                // that approver. The last cell opens the contact picker instead. For example, with
                // two approvers and a count of 3, positions 0 and 1 remove and position 2 picks.
                if (position < parent.getCount() - 1) {
                    approverList.remove(position);
                    vacaterAdapter.notifyDataSetChanged();
                } else {
                    Intent peopleIntent = new Intent();
                    peopleIntent.setClass(mContext, ContactsSelectListActivity.class);
                    memberBeanList.clear();
                    peopleIntent.putExtra("memberBeanList", memberBeanList);
                    peopleIntent.putExtra("isSingleSelection", true);
                    // Request code 100 is handled in onActivityResult, which adds the single
                    // chosen member after the duplicate and self checks.
                    startActivityForResult(peopleIntent, 100);
                }
            }
        });
        final TextView type_tv1 = (TextView) findViewById(R.id.type_tv1);
        final TextView type_tv2 = (TextView) findViewById(R.id.type_tv2);
        // Each category has its own list of types. Switching tabs therefore clears material_type
        // and resets the shown text, so a type from the other category cannot be submitted.
        type_tv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                type_tv1.setSelected(true);
                type_tv2.setSelected(false);
                materialformtype = 1;
                vacate_style.setText("请选择");
                material_type = "";
            }
        });
        type_tv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                type_tv2.setSelected(true);
                type_tv1.setSelected(false);
                materialformtype = 2;
                vacate_style.setText("请选择");
                material_type = "";
            }
        });
        // Runs the first tab's listener right away, so the selected state, materialformtype = 1
        // and an empty material_type are set before any user input.
        type_tv1.performClick();

    }

    /**
     * Sets up the title bar: the back arrow finishes the activity, and the right-hand text is set
     * but kept hidden.
     */
    private void initHead() {
        barItem = (LinearLayout) findViewById(R.id.add_vacate_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(onBackClickListener);
        txtTitle.setText("物资申请");
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText(getResources().getString(R.string.button_add));
        txtRight.setVisibility(View.GONE);
    }

    @Override
    public void bindListener() {

        // The add-picture layout is shown only while no picture is attached; addPic hides it.
        // Later picks go through the add cell drawn by getDefautView.
        mGoodsPicSelectedLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent("com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK");
                i.putExtra("max_count", PIC_MAX_COUNT);
                startActivityForResult(i, Add_GoodsPicture);
            }
        });

        // picContainer asks this adapter for picture cells by position and for a trailing "add"
        // cell. Both inflate goods_add_pic and reuse the passed view when it is not null.
        picContainer.setViewAdapter(new PicContainer.ViewAdapter() {

            @Override
            public View getView(PicContainer root, int position, View view) {
                if (view == null) {
                    view = mInflator.inflate(R.layout.goods_add_pic, null);
                }

                RecyclingImageView imageView = (RecyclingImageView) view
                        .findViewById(R.id.goods_pic);
                imageView.setOnClickListener(mOnPicClickListener);
                // The position is stored in the tag so mOnPicClickListener can open the preview at
                // this picture.
                imageView.setTag(position);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView coverTextView = (TextView) view
                        .findViewById(R.id.cover);
                coverTextView.setVisibility(View.GONE);

                if (mPics != null) {
                    SharePicEntry entry = mPics.get(position);
                    entry.position = position;
                    Object param = null;
                    // A thumbnail that names an existing local file is loaded through a
                    // ContentUriParam. Any other thumbnail string, including an empty or null one,
                    // is passed to the fetcher as it is.
                    if (!TextUtils.isEmpty(entry.thumbnail)) {
                        File file = new File(entry.thumbnail);

                        // Is local and exist
                        if (file.exists()) {
                            param = new ImageWorker.ContentUriParam(null, entry.thumbnail,
                                    1);
                        }
                    }
                    if (param == null)
                        param = entry.thumbnail;

                    mImageFetcher.loadImage(param, imageView,
                            BitmapUtil.getDefaultBitmap());
                }
                return view;
            }

            // The add cell hides the cover text and shows the add icon. Unlike the first picker
            // launch, it passes the current mCheckList as "select" so earlier choices stay
            // selected.
            @Override
            public View getDefautView(PicContainer root, View view) {
                if (view == null) {
                    view = mInflator.inflate(R.layout.goods_add_pic, null);
                }

                TextView coverTextView = (TextView) view
                        .findViewById(R.id.cover);
                coverTextView.setVisibility(View.INVISIBLE);

                RecyclingImageView imageView = (RecyclingImageView) view
                        .findViewById(R.id.goods_pic);
                imageView.setImageResource(R.drawable.icon_shop_add_pic);
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent("com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK");
                        i.putExtra("max_count", PIC_MAX_COUNT);
                        i.putExtra("select", mCheckList);
                        startActivityForResult(i, Add_GoodsPicture);
                    }
                });
                return view;
            }
        });
    }

    /**
     * Joins the web URL of each non-null picture with commas. For example, two uploaded pictures
     * with URLs a and b give "a,b", and an empty mPics gives "".
     */
    private String getImagePaths() {
        StringBuffer sbPaths = new StringBuffer();

        for (int i = 0, count = mPics.size(); i < count; i++) {
            SharePicEntry entry = mPics.get(i);

            if (null != entry) {
                sbPaths.append(entry.picWebUrl);

                // The comma is decided by the index against the full size, so it goes after every
                // non-null entry except the one at the last index.
                if (i < count - 1) {
                    sbPaths.append(",");
                }
            }
        }
        return sbPaths.toString();
    }

    /**
     * Uses vacater_gridView, which initViews found, so initViews must already have run. The upload
     * manager reports each finished file to onFileUploadListeger on this activity.
     */
    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        /*
         * 初始化默认审批人名单列表使用
         */
        vacaterAdapter = new VacaterAdapter(this, approverList);
        // The adapter is set before initApproval fills approverList; both share the same list, so
        // the stored approvers appear when the grid is drawn.
        vacater_gridView.setAdapter(vacaterAdapter);
        mPics = new ArrayList<>();
        mAddShareManager = new WorkCircleUploadManager(); // 多个图片自动上传管理器
        mAddShareManager.setOnFileUploadResponseListeger(this); // 上传的回调

        initApproval();

    }

    ApprovalLiuchengManager approvalLiuchengManager = null;

    /**
     * Reads the stored default approver ids, which sendVacate writes back after a successful
     * submit. The ids become both selected_member_ids and the beans shown in the grid.
     */
    private void initApproval() {
        approvalLiuchengManager = ApprovalLiuchengManager.getApprovalLiucheng();
        String wuzhi = approvalLiuchengManager.getWUZHI();
        selected_member_ids = wuzhi;
        approverList.addAll(approvalLiuchengManager.changeToMemberBean(wuzhi));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both the picker and the preview screen return the full new selection. The old pictures
        // and container views are therefore dropped before the returned URIs are loaded again, and
        // nothing is merged.
        if (requestCode == Add_GoodsPicture && resultCode == RESULT_OK) {
            if (null != data) {
                mCheckList = data.getParcelableArrayListExtra("photo_data");
                mPics.clear();
                picContainer.removeViews();
                picContainer.refresh();
                handleShareMultipleImages(data);
            }
        } else if (requestCode == Remove_GoodsPicture && resultCode == RESULT_OK) {
            if (null != data) {
                mCheckList = data.getParcelableArrayListExtra("photo_data");
                mPics.clear();
                picContainer.removeViews();
                picContainer.refresh();
                handleShareMultipleImages(data);
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // Only the first entry of the returned list is used. The picker is started in
            // single-selection mode, and an empty list would throw here.
            memberBean = (DeptOrMemberBean) data
                    .getSerializableExtra("memberBean");
            memberBeanList = (ArrayList<DeptOrMemberBean>) data
                    .getSerializableExtra("memberBeanList");
            memberBean = memberBeanList.get(0);
            boolean isExist = false;
            // Duplicate and self checks both run, so both toasts can appear. The member is added
            // only when neither matches, comparing ids with equals.
            for (int i = 0; i < approverList.size(); i++) {
                if (approverList.get(i).getId().equals(memberBean.getId())) {
                    ShowUtils
                            .showToast("此审批人已在审批人列表中，请重新选择");
                    isExist = true;
                    break;
                }
            }
            boolean isSelf = false;
            if (memberBean.getId().equals(
                    sharedPreferenceManager.readUserId())) {
                ShowUtils.showToast("不能选择申请人作为审批人，请重新选择");
                isSelf = true;
            }

            if (!isExist && !isSelf) {
                approverList.add(memberBean);
            }
            if (approverList.size() > 0) {
                vacaterAdapter.notifyDataSetChanged();
            }
            // Rebuilds the comma-joined ids from the whole list. For approvers 12 and 34 the loop
            // gives "12" and then "12,34". prepareSubmit rebuilds the ids again before sending.
            for (int i = 0; i < approverList.size(); i++) {
                if (i == 0) {
                    selected_member_ids = approverList.get(i).getId();
                } else if (i < approverList.size()) {
                    selected_member_ids = selected_member_ids + ","
                            + approverList.get(i).getId();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the URI list from Intent.EXTRA_STREAM. When it is null or empty, nothing is loaded,
     * and the pictures stay cleared by the caller.
     */
    private void handleShareMultipleImages(final Intent intent) {
        final ArrayList<Uri> imageUris = intent
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null && imageUris.size() != 0) {
            handleImage(imageUris);
        }
    }

    private void handleImage(ArrayList<Uri> imageUris) {
        ImageCompress imageCompress = new ImageCompress();
        imageCompress.execute(imageUris.toArray(new Uri[0]));
    }

    /**
     * Resolves each picture URI to a file path in the background and passes it to the UI thread
     * through publishProgress. The task itself changes no image data.
     */
    class ImageCompress extends AsyncTask<Uri, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Uri... params) {
            // Takes at most nine URIs, matching PIC_MAX_COUNT. Any further URIs are skipped, and
            // null URIs are skipped without using up a slot.
            int length = Math.min(params.length, 9);
            for (int i = 0; i < length; i++) {
                Uri picUri = params[i];
                if (null != picUri) {
                    final int index = i;

                    // 目标文件
                    final String currentImagePath = UriFileUtils.getPath(
                            mContext, picUri);

                    // Media-store URIs publish at once, with the resolved path used as both
                    // picture and thumbnail. Other URIs are first passed to the media scanner, and
                    // the scanned path becomes the thumbnail.
                    if (UriFileUtils.isMediaUri(picUri)) {
                        final String thumbnail = currentImagePath;

                        publishProgress(currentImagePath, thumbnail,
                                Integer.toString(index));
                    } else {
                        // File scan to sdcard
                        String[] paths = new String[1];
                        paths[0] = picUri.getPath();
                        // The scan finishes asynchronously in the callback below. These pictures
                        // can therefore arrive after later media URIs, and addPic appends them in
                        // arrival order rather than by index.
                        MediaScannerConnection.scanFile(mContext, paths, null,
                                new MediaScannerConnection.OnScanCompletedListener() {

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        final String thumbnail = path;

                                        publishProgress(currentImagePath,
                                                thumbnail, Integer.toString(index));
                                    }
                                });
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values holds the path, the thumbnail and the index in that order. Only the first two
            // are passed on to addPic.
            addPic(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Appends a new entry with no web URL yet, so prepareSubmit will upload it, and adds an empty
     * child to the container for the adapter to fill. It also switches the screen from the
     * add-picture layout to the picture strip.
     */
    private void addPic(String pic, String thumbnail) {
        SharePicEntry entry = new SharePicEntry(pic, thumbnail, null);
        mPics.add(entry);
        View view = mInflator.inflate(R.layout.goods_add_pic, null);
        picContainer.addChildView(view);

        pic_lay.setVisibility(View.VISIBLE);
        picContainer.setVisibility(View.VISIBLE);
        mGoodsPicSelectedLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        // Keeps the soft keyboard hidden when the screen opens; the layout id is returned as well.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_new_wuzhi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_audit:// 提交审核
                prepareSubmit();
                break;

            case R.id.vacate_style:
                // Opens a selector over the type list for the current category: material types
                // when materialformtype is 1, equipment types otherwise. The callback stores the
                // chosen ids and names joined by commas.
                SelectDialog dialog = new SelectDialog();
                dialog.setBackInterface(new SelectDialog.BackInterface() {

                    @Override
                    public void getValue(ArrayList<GZCStaticDataManager.ValueItem> selectItems) {
                        // For the items (3, "A") and (5, "B"), material_type becomes "3,5" and the
                        // field shows "A,B". An empty selection leaves material_type as "", which
                        // prepareSubmit rejects.
                        StringBuffer s = new StringBuffer();
                        StringBuffer s_name = new StringBuffer();
                        for (int i = 0; i < selectItems.size(); i++) {
                            if (i == selectItems.size() - 1) {
                                s.append(selectItems.get(i).int_id);
                                s_name.append(selectItems.get(i).value);
                            } else {
                                s.append(selectItems.get(i).int_id).append(",");
                                s_name.append(selectItems.get(i).value).append(",");
                            }
                        }
                        vacate_style.setText(s_name);
                        material_type = s.toString();
                    }
                });
                ArrayList<GZCStaticDataManager.ValueItem> datas = new ArrayList<GZCStaticDataManager.ValueItem>();
                if (1 == materialformtype) {
                    datas.addAll(GZCStaticDataManager.getMaterialTypeList());
                } else {
                    datas.addAll(GZCStaticDataManager.getShebeiTypeList());
                }
                dialog.showSelectDialog(mContext, datas, true);
                break;

            default:
                break;
        }

    }

    /**
     * Checks the type, quantity, description and approvers in that order and shows the toast for
     * the first one that is missing. When all are present, it uploads any pending pictures and
     * submits.
     */
    private void prepareSubmit() {
        // The approver ids are rebuilt from the grid, so approvers removed there are not sent.
        selected_member_ids = "";
        for (int i = 0; i < approverList.size(); i++) {
            selected_member_ids += (i == 0 ? "" : ",") + approverList.get(i).getId();
        }
        // 校验部分必填项内容是否已填
        if (TextUtils.isEmpty(material_type)) {
            ShowUtils.showToast("请输入物资类型");
        } else if (TextUtils.isEmpty(num_et.getText().toString())) {
            ShowUtils.showToast("请输入申请数量");
        } else if (TextUtils.isEmpty(vacate_reason.getText().toString())) {
            ShowUtils.showToast("请输入描述");
        } else if (TextUtils.isEmpty(selected_member_ids)) {
            ShowUtils.showToast("请选择审批人");
        } else {
            ShowUtils.hideSoftInput(NewWuzhiActivity.this);
            // The waiting dialog stays up through the uploads. An upload failure hides it in
            // onFileUploadListeger.
            showWaitingDialog();
            // 开始上传图片
            int size = mPics.size();

            boolean bNeedUploadPic = false;
            // Only entries without a web URL are uploaded; each upload reports back through
            // onFileUploadListeger.
            for (int i = 0; i < size; i++) {
                SharePicEntry entry = mPics.get(i);
                if (null != entry) {
                    if (TextUtils.isEmpty(entry.picWebUrl)) {
                        mAddShareManager.asyncUploadFile(entry); // 开始上传单个文件
                        bNeedUploadPic = true;
                    }
                }
            }

            // With no pictures, or with every picture already holding a web URL, the form is sent
            // directly. Otherwise the last upload callback sends it.
            if (!bNeedUploadPic) {
                sendVacate();
            }
        }
    }

    /**
     * Runs on the UI thread because the upload manager may report from another thread. An empty id
     * counts as a failure: a toast is shown, the dialog is hidden and nothing is sent.
     */
    @Override
    public void onFileUploadListeger(final SharePicEntry entry, final String id, final boolean bUploaded) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mPics == null || mPics.size() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    ShowUtils.showToast("文件上传失败");
                    hideWaitingDialog();
                    return;
                }

                entry.id = id;
                entry.uploaded = bUploaded;

                // The entry is found in mPics with indexOf. An entry not found there is recorded
                // on the object but does not trigger a send.
                int index = mPics.indexOf(entry);
                if (index >= 0) {
                    mPics.set(index, entry);

                    // The form is sent only once every non-null picture has a non-empty id, so the
                    // last upload to finish triggers sendVacate.
                    boolean bHasALLUploaded = true;
                    for (int i = 0; i < mPics.size(); i++) {
                        SharePicEntry tPicEntry = mPics.get(i);
                        if (null != tPicEntry && TextUtils.isEmpty(tPicEntry.id)) {
                            bHasALLUploaded = false;
                            break;
                        }
                    }

                    if (bHasALLUploaded) {
                        sendVacate();
                    }
                }
            }
        });
    }

    @Override
    public void onFileUploadProgress(SharePicEntry picEntry,
                                     final Boolean bCancel) {
    }

    /**
     * Builds the form fields as a JSON object placed under "ext". It sends that together with the
     * applicant id, the form type and the approver ids, then POSTs them to URL_APPFORMPOST_ADD.
     */
    private void sendVacate() {//提交申请
        LogX.getInstance().e("test", "图片上传结束");
        HashMap<String, String> paramMap = new HashMap<String, String>();
        JsonObject object = new JsonObject();
        member_int_id = sharedPreferenceManager.readUserId();
        days = vacate_day.getText().toString();
        remark = vacate_reason.getText().toString();
        object.addProperty("material_type", material_type);
        object.addProperty("remark", remark);
        // The text of vacate_day is sent under the key "dept_name".
        object.addProperty("dept_name", days);
        object.addProperty("apply_user_id", member_int_id);
        object.addProperty("materialformtype", materialformtype);
        object.addProperty("num", num_et.getText().toString());
        // Holds the comma-joined web URLs from getImagePaths; this is an empty string when no
        // pictures were added.
        object.addProperty("pics", getImagePaths());// 上传后的图片地址，逗号分隔

        showWaitingDialog();

        paramMap.put("ext", object.toString());

        paramMap.put("member_int_id", member_int_id);
        paramMap.put("formtype", formtype);
        paramMap.put("selected_member_ids", selected_member_ids);

        String url = ServerUrl.URL_APPFORMPOST_ADD;
        getDataFromServer(Request.Method.POST, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        try {
                            // Saves the submitted approvers as the new default list, which
                            // initApproval loads the next time this screen opens.
                            approvalLiuchengManager.writeWUZHI(selected_member_ids);
                            ShowUtils.showToast(response.getDescription());
                            // RESULT_OK tells the calling screen a form was created; errors go to
                            // the inherited mErrorListener and leave the screen open.
                            setResult(RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    private OnClickListener onBackClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();
        }
    };

    /**
     * Opens the preview at the tapped picture, passing the current selection as both "select" and
     * "data". The result returns under Remove_GoodsPicture and replaces all pictures.
     */
    private OnClickListener mOnPicClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
            intent.putExtra("max_count", mCheckList.size());
            intent.putExtra("index", index);
            intent.putParcelableArrayListExtra("select", mCheckList);
            intent.putParcelableArrayListExtra("data", mCheckList);
            startActivityForResult(intent, Remove_GoodsPicture);
        }
    };

    /**
     * Does nothing. The approver grid uses the anonymous listener set in initViews instead of this
     * one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }
}
