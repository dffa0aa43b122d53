/*
 * Builds the form for composing a notice and posts it to the server. The notice has a title,
 * content, recipients or everyone, system and SMS reminder flags, up to nine images and file
 * attachments. initViews looks up the views, bindListener wires the clicks, and initData creates
 * the image fetcher, upload manager and attachment adapter. Picked images come back through
 * onActivityResult, have their paths resolved on a background AsyncTask, and are added to mPics
 * and the PicContainer side by side. On submit, prepareSend validates the form and queues images
 * and attachments in uploadFujianList, uploading any entry that lacks a web URL.
 * onFileUploadListeger calls createNotice once every entry reports uploaded, and createNotice
 * joins the ids and posts the notice.
 */
package com.caldanor.czzgh.activity.notice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.caldanor.czzgh.FileUploadManager;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.contact.select.ContactsSelectListActivity;
import com.caldanor.czzgh.activity.photoalbum.Photo;
import com.caldanor.czzgh.activity.photoalbum.PhotoPreviewActivity;
import com.caldanor.czzgh.activity.workgroup.PicContainer;
import com.caldanor.czzgh.activity.workgroup.SharePicEntry;
import com.caldanor.czzgh.adapter.FuJianAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.bean.FujianBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.BitmapUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.widget.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NewNoticeActivity extends BaseActivity implements View.OnClickListener, FileUploadManager.OnFileUploadResponseListeger {

    /**
     * Request code for the multi-pick screen. Its result replaces the whole image selection
     * instead of adding to it.
     */
    public static final int Add_GoodsPicture = 0x102;
    /**
     * Request code for the preview screen opened by tapping an image. Its result is handled
     * exactly like Add_GoodsPicture.
     */
    public static final int Remove_GoodsPicture = 0x103;
    /**
     * Request code for the system file chooser opened by showFileChooser.
     */
    public static final int add_fujian = 0x104;
    // 返回
    private View back;
    // 提交
    private TextView submit_action;
    // 重置
    private TextView reset_action;
    // 接收人
    private TextView accept_member_ids;
    // 主题
    private EditText notice_title;
    // 内容
    private EditText notice_content;
    // 接收人布局
    private LinearLayout accept_member_ids_layout;
    // 全员
    private TextView is_whole;
    // 系统提醒
    private TextView system_alarm_tv;
    // 短信提醒
    private TextView msg_alarm_tv;
    // 附件添加
    TextView fujian_add_tv;
    // 接收人ID
    private String accept_member_ids_string = "";
    // 是否全员
    private boolean isWhole = false;
    // 已选中的人
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<>();
    // 是否系统提醒
    private String is_system_notice = "0";
    // 是否短信提醒
    private String is_message_notice = "0";
    FuJianAdapter fujianAdapter;
    /**
     * Attachment beans appended one per chooser result. Their ids become the comma-separated
     * file_ids field.
     */
    ArrayList<FujianBean> fujianList = new ArrayList<>(); // 附件list
    /**
     * Rebuilt on every prepareSend and read by the upload callback to decide when everything is
     * done.
     */
    ArrayList<FujianBean> uploadFujianList = new ArrayList<>(); // 需要上传附件list

    private MyListView list_view_fujian = null;

    /**
     * Passed to the picker as max_count, and also enforced in doInBackground, which drops any Uri
     * beyond the ninth.
     */
    private static final int PIC_MAX_COUNT = 9;
    LinearLayout mGoodsPicSelectedLayout;
    LayoutInflater mInflator;
    PicContainer picContainer;
    /**
     * Created in initData. addPic appends to it and to picContainer together, so entry i matches
     * child view i used by getView.
     */
    ArrayList<SharePicEntry> mPics;

    /**
     * Photo selection last returned by the picker or the preview screen. It is sent back to them
     * so they open with it preselected.
     */
    ArrayList<Photo> mCheckList = new ArrayList<>();

    /**
     * Uploads files asynchronously and reports each result to this activity through
     * onFileUploadListeger.
     */
    private FileUploadManager mAddShareManager;

    /**
     * getView stores the picture's position as the view tag. max_count is set to the current
     * selection size, so the preview cannot grow the selection. Its result comes back as
     * Remove_GoodsPicture.
     */
    View.OnClickListener mOnPicClickListener = (new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            Intent i = new Intent(mContext,
                    PhotoPreviewActivity.class);
            i.putExtra("max_count", mCheckList.size());
            i.putExtra("index", position);
            i.putParcelableArrayListExtra("select", mCheckList);
            i.putParcelableArrayListExtra("data", mCheckList);
            startActivityForResult(i, Remove_GoodsPicture);
        }
    });

    /**
     * Joins attachment ids and image ids into comma-separated strings. For example, ids 5, 7 and 9
     * give "5,7,9", and an empty list gives "". It is called from prepareSend when nothing needs
     * uploading, or from the upload callback after the last upload.
     */
    protected void createNotice() {


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fujianList.size(); i++) {
            if (i != fujianList.size() - 1) {
                sb.append(fujianList.get(i).getId() + ",");
            } else {
                sb.append(fujianList.get(i).getId());
            }
        }
        // Image ids are copied into mPics entries by onFileUploadListeger when each image upload
        // finishes.
        StringBuffer img_id = new StringBuffer();
        for (int i = 0; i < mPics.size(); i++) {
            if (i != mPics.size() - 1) {
                img_id.append(mPics.get(i).id + ",");
            } else {
                img_id.append(mPics.get(i).id);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("bulletin_title", notice_title.getText().toString().trim());// 公告标题
        map.put("user_id", new SharedPreferencesManager(mContext).readUserId()); // 员工Id
        map.put("bulletin_type", "2"); // 公告类型
        map.put("bulletin_content", notice_content.getText().toString().trim()); // 公告文章
        map.put("rec_user_ids", accept_member_ids_string); // 接受人Id
        map.put("is_system_notice", is_system_notice); // 是否系统提醒 1：是 0:否
        map.put("is_message_notice", is_message_notice); // 是否短信提醒 1：是 0:否
        map.put("is_whole", isWhole ? "1" : "0"); // 是否全员 1：是 0:否
        map.put("file_ids", sb.toString()); // 附件ID列表，用逗号分隔
        map.put("image_ids", img_id.toString()); // 图片ID列表，用逗号分隔

        String url = ServerUrl.URL_ADDBULLETIN;

        // On success, shows the server's description, refreshes the unread count and closes the
        // screen. An exception inside this handler is only printed. Request failures go to
        // mErrorListener.
        this.getDataFromServer(Request.Method.POST, url, map, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

            @Override
            public void onResponse(Request<?> request, final QBStringDataModel response) {
                try {
                    ShowUtils.showToast(response.getDescription());
                    DingDingService.getUnReadNum();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mErrorListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or chooser leaves the current
        // state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 100 is the contact picker started from accept_member_ids. The
                // returned list replaces the old selection, and its ids and names are joined in
                // the same order. For example, members 3 and 8 give the ids string "3,8".
                case 100:
                    memberBeanList = (ArrayList<DeptOrMemberBean>) data.getSerializableExtra("memberBeanList");
                    StringBuffer s = new StringBuffer();
                    StringBuffer s_name = new StringBuffer();
                    for (int i = 0; i < memberBeanList.size(); i++) {
                        if (i == memberBeanList.size() - 1) {
                            s.append(memberBeanList.get(i).getId());
                            s_name.append(memberBeanList.get(i).getName());
                        } else {
                            s.append(memberBeanList.get(i).getId()).append(",");
                            s_name.append(memberBeanList.get(i).getName()).append(",");
                        }
                    }
                    accept_member_ids_string = s.toString();
                    accept_member_ids.setText(s_name.toString());
                    break;
                // The old pictures are cleared first, then rebuilt from the returned EXTRA_STREAM
                // Uris on a background task, so the container is briefly empty.
                case Add_GoodsPicture:
                    if (null != data) {
                        mCheckList = data.getParcelableArrayListExtra("photo_data");
                        mPics.clear();
                        picContainer.removeViews();
                        picContainer.refresh();
                        handleShareMultipleImages(data);

                    }
                    break;
                case Remove_GoodsPicture:
                    if (null != data) {
                        mCheckList = data.getParcelableArrayListExtra("photo_data");
                        mPics.clear();
                        picContainer.removeViews();
                        picContainer.refresh();
                        handleShareMultipleImages(data);
                    }

                    break;
                // Resolves the picked Uri to a file path and records its name and formatted size.
                // The bean gets no web URL here, which is the condition prepareSend checks to
                // start an upload.
                case add_fujian:
                    Uri uri = data.getData();
                    String path = UriFileUtils.getPath(mContext, uri);
                    File file = new File(path);
                    String fileName = file.getName();
                    String file_size = Utils.getFileSize(file.length());
                    FujianBean bean = new FujianBean();
                    bean.setFilePath(path);
                    bean.setFile_name(fileName);
                    bean.setFile_size(file_size);
                    fujianList.add(bean);
                    fujianAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    /**
     * Only looks up views. Listeners and adapters are attached in bindListener and initData.
     */
    @Override
    public void initViews(Context context, View contentView) {
        mInflator = LayoutInflater.from(context);
        back = findViewById(R.id.back);
        submit_action = (TextView) findViewById(R.id.submit_action);
        reset_action = (TextView) findViewById(R.id.reset_action);
        accept_member_ids = (TextView) findViewById(R.id.accept_member_ids);
        notice_title = (EditText) findViewById(R.id.notice_title);
        notice_content = (EditText) findViewById(R.id.notice_content);
        accept_member_ids_layout = (LinearLayout) findViewById(R.id.accept_member_ids_layout);
        // Starts hidden because whole-staff mode is switched on in initData.
        accept_member_ids_layout.setVisibility(View.GONE);
        is_whole = (TextView) findViewById(R.id.is_whole);
        system_alarm_tv = (TextView) findViewById(R.id.system_alarm_tv);
        msg_alarm_tv = (TextView) findViewById(R.id.msg_alarm_tv);
        fujian_add_tv = (TextView) findViewById(R.id.fujian_add_tv);
        list_view_fujian = (MyListView) findViewById(R.id.list_view_fujian);
        mGoodsPicSelectedLayout = (LinearLayout) findViewById(R.id.addpic);
        picContainer = (PicContainer) findViewById(R.id.goodspic_container);

    }

    @Override
    public void bindListener() {
        fujian_add_tv.setOnClickListener(this);
        system_alarm_tv.setOnClickListener(this);
        msg_alarm_tv.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareSend();
            }
        });
        // Whole mode hides the recipient row, and prepareSend then skips the recipient check.
        // Recipients chosen earlier are kept and still sent in rec_user_ids.
        is_whole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWhole = !isWhole;
                if (isWhole) {
                    is_whole.setSelected(true);
                    accept_member_ids_layout.setVisibility(View.GONE);
                } else {
                    is_whole.setSelected(false);
                    accept_member_ids_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        reset_action.setOnClickListener(this);

        // Opens the contact picker with the current selection. Its result comes back under request
        // code 100.
        accept_member_ids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewNoticeActivity.this, ContactsSelectListActivity.class);
                intent.putExtra("memberBeanList", memberBeanList);
                startActivityForResult(intent, 100);
            }
        });

        // Empty-state add button, shown until addPic adds the first picture. Unlike the
        // container's add tile, it does not pass the current selection.
        mGoodsPicSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK");
                i.putExtra("max_count", PIC_MAX_COUNT);
                startActivityForResult(i, Add_GoodsPicture);
            }

        });
        // getView fills a picture tile from mPics at the given position. getDefautView builds the
        // add tile that reopens the picker with the current selection.
        picContainer.setViewAdapter(new PicContainer.ViewAdapter() {

            @Override
            public View getView(PicContainer root, final int position, View view) {
                if (null == view) {
                    view = mInflator.inflate(R.layout.goods_add_pic, null);
                }
                RecyclingImageView imageView = (RecyclingImageView) view.findViewById(R.id.goods_pic);
                imageView.setOnClickListener(mOnPicClickListener);
                imageView.setTag(position);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                TextView cover = (TextView) view.findViewById(R.id.cover);
                cover.setVisibility(View.GONE);

                if (null != mPics) {
                    SharePicEntry entry = mPics.get(position);
                    entry.position = position;

                    Object pfile = null;
                    // A thumbnail naming an existing file is wrapped as a ContentUriParam.
                    // Otherwise the raw thumbnail string is passed to the fetcher as is.
                    if (!TextUtils.isEmpty(entry.thumbnail)) {
                        File file = new File(entry.thumbnail);
                        if (file.exists())
                            pfile = new ImageWorker.ContentUriParam(null,
                                    entry.thumbnail, 1);
                    }
                    if (null == pfile) {
                        pfile = entry.thumbnail;
                    }
                    mImageFetcher.loadImage(pfile, imageView,
                            BitmapUtil.getDefaultBitmap());
                }

                return view;
            }

            @Override
            public View getDefautView(PicContainer root, View view) {
                if (null == view) {
                    view = mInflator.inflate(R.layout.goods_add_pic, null);
                }
                TextView cover = (TextView) view.findViewById(R.id.cover);
                cover.setVisibility(View.INVISIBLE);
                RecyclingImageView imageView = (RecyclingImageView) view
                        .findViewById(R.id.goods_pic);
                imageView.setImageResource(R.drawable.icon_shop_add_pic);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(
                                "com.caldanor.czzgh.picture.ACTION_MULTIPLE_PICK");
                        i.putExtra("max_count", PIC_MAX_COUNT);
                        // Passes mCheckList so the picker opens with the current images already
                        // checked.
                        i.putExtra("select", mCheckList);
                        startActivityForResult(i, Add_GoodsPicture);
                    }

                });
                return view;
            }
        });

    }

    /**
     * performClick goes through the listeners from bindListener. It flips isWhole from false to
     * true and is_system_notice from "0" to "1", so a new notice starts as whole-staff with a
     * system reminder.
     */
    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        mAddShareManager = new FileUploadManager();
        mAddShareManager.setOnFileUploadResponseListeger(this);

        fujianAdapter = new FuJianAdapter(mContext, fujianList);
        list_view_fujian.setAdapter(fujianAdapter);
        is_whole.performClick();
        system_alarm_tv.performClick();

        // getView guards against mPics being null.
        mPics = new ArrayList<SharePicEntry>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_new;
    }

    /**
     * The reminder flags toggle between the strings "1" and "0", which are sent to the server as
     * is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fujian_add_tv:
                showFileChooser();
                break;
            case R.id.system_alarm_tv:
                if (is_system_notice.equals("1")) {
                    is_system_notice = "0";
                    system_alarm_tv.setSelected(false);
                } else {
                    is_system_notice = "1";
                    system_alarm_tv.setSelected(true);
                }
                break;
            case R.id.msg_alarm_tv:
                if (is_message_notice.equals("1")) {
                    is_message_notice = "0";
                    msg_alarm_tv.setSelected(false);
                } else {
                    is_message_notice = "1";
                    msg_alarm_tv.setSelected(true);
                }
                break;
            // Only the title, the content and the chosen recipients (names, ids and
            // memberBeanList) are cleared. The reminder and whole flags, the images and the
            // attachments keep their values.
            case R.id.reset_action:
                notice_title.setText("");
                notice_content.setText("");
                accept_member_ids.setText("");
                accept_member_ids_string = "";
                memberBeanList.clear();
                break;
        }
    }

    /**
     * Upload results can arrive off the main thread, so all handling runs on the UI thread. An
     * empty uploadFujianList means no send is in progress, and the callback is ignored. Each
     * callback re-checks the whole list for entries reported uploaded here (uploads set the web
     * URL on their own threads), so the last report triggers createNotice once.
     */
    @Override
    public void onFileUploadListeger(final FujianBean fujianBean, final boolean bUploaded) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == uploadFujianList || uploadFujianList.size() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(fujianBean.getWebUrl())) {
                    ShowUtils.showToast("文件上传失败");
                    hideWaitingDialog();
                } else {
                    // Matching an image works by file path because prepareSend builds image beans
                    // as copies. The web URL and id are copied back so createNotice can read image
                    // ids from mPics.
                    fujianBean.setUploaded(bUploaded);
                    // update
                    int index = uploadFujianList.indexOf(fujianBean);
                    if (index >= 0) {
                        for (SharePicEntry sharePicEntry : mPics) {
                            if (fujianBean.getFilePath().equals(sharePicEntry.pic)) {
                                sharePicEntry.picWebUrl = fujianBean.getWebUrl();
                                sharePicEntry.id = fujianBean.getId();
                            }
                        }
                        // The entry is replaced by the reported bean, so its uploaded flag counts
                        // in the check below.
                        uploadFujianList.set(index, fujianBean);
                        boolean bHasALLUploaded = true;
                        for (int i = 0; i < uploadFujianList.size(); i++) {
                            FujianBean tPicEntry = uploadFujianList.get(i);
                            // Null slots are skipped and do not block the send.
                            if (null == tPicEntry)
                                continue;
                            if (!tPicEntry.isUploaded()) {
                                bHasALLUploaded = false;
                                break;
                            }
                        }
                        if (bHasALLUploaded) {
                            createNotice();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onFileUploadProgress(FujianBean entry, Boolean bCancel) {

    }

    private void showFileChooser() {
        // Accepts any MIME type but only openable content. If no app can handle the chooser, the
        // exception is swallowed and nothing happens.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), add_fujian);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Checks title, then content, then recipients (skipped in whole mode), and shows a toast for
     * the first one missing. Only a form that passes every check starts uploads.
     */
    private void prepareSend() {
        String content = notice_title.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ShowUtils.showToast("请输入主题");
        } else if (TextUtils.isEmpty(notice_content.getText().toString())) {
            ShowUtils.showToast("请输入内容");
        } else if (TextUtils.isEmpty(accept_member_ids_string) && !isWhole) {
            ShowUtils.showToast("请选择要发送的人员");
        } else {
            ShowUtils.hideSoftInput(this);
            showWaitingDialog();

            uploadFujianList.clear();
            // Images already holding a web URL are marked uploaded, so a second send does not
            // upload them again. Attachments are added as the same bean objects held in
            // fujianList.
            for (SharePicEntry entry : mPics) {
                FujianBean bean = new FujianBean();
                bean.setFilePath(entry.pic);
                bean.setWebUrl(entry.picWebUrl);
                bean.setId(entry.id);
                bean.setUploaded(!TextUtils.isEmpty(entry.picWebUrl));
                uploadFujianList.add(bean);
            }
            uploadFujianList.addAll(fujianList);

            int size = uploadFujianList.size();
            boolean bNeedUploadPic = false;
            for (int i = 0; i < size; i++) {
                FujianBean entry = uploadFujianList.get(i);
                if (null == entry)
                    continue;
                // For example, two images with one already uploaded plus one attachment without a
                // URL start two uploads. The notice is sent after the last of them reports back.
                if (TextUtils.isEmpty(entry.getWebUrl())) {
                    mAddShareManager.asyncUploadFile(entry, null);
                    bNeedUploadPic = true;
                }
            }
            // With nothing to upload, the notice is posted immediately.
            if (!bNeedUploadPic) {
                createNotice();
            }

        }
    }

    /**
     * Missing or empty EXTRA_STREAM adds nothing, leaving the container empty after the clear in
     * onActivityResult.
     */
    private void handleShareMultipleImages(Intent intent) {
        final ArrayList<Uri> imageUris = intent
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (null == imageUris || imageUris.size() == 0) {
            return;
        }
        handleImage(imageUris);
    }

    private void handleImage(final ArrayList<Uri> imageUris) {

        ImageCompress ic = new ImageCompress();
        ic.execute(imageUris.toArray(new Uri[0]));

    }

    /**
     * Resolves picked Uris to file paths off the main thread. Each result is passed through
     * publishProgress so addPic runs on the UI thread.
     */
    class ImageCompress extends AsyncTask<Uri, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Uri... params) {
            String currentImagePath = null;
            String thumbnail = null;
            int count = Math.min(params.length, PIC_MAX_COUNT);
            for (int i = 0; i < count; i++) {
                Uri picUri = params[i];

                if (null == picUri)
                    continue;
                currentImagePath = UriFileUtils.getPath(mContext, picUri);
                final String currentPath = currentImagePath;
                final int index = i;
                // A media Uri's path serves as its own thumbnail. Other Uris are first run through
                // the media scanner, and the scanned path is used as the thumbnail when the scan
                // completes.
                if (UriFileUtils.isMediaUri(picUri)) {
                    thumbnail = currentImagePath;
                    publishProgress(currentPath, thumbnail, Integer.toString(index));
                } else {
                    MediaScannerConnection
                            .scanFile(
                                    mContext,
                                    new String[]{picUri.getPath()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(
                                                String path, Uri uri) {
                                            publishProgress(
                                                    currentPath,
                                                    path,
                                                    Integer.toString(index));
                                        }
                                    });
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The index in values[2] is not used, so pictures are added in the order progress
            // updates arrive. A scanned file can land after one picked later.
            addPic(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Appends the entry and a blank child together, keeping mPics and the container's children
     * aligned. It then shows the container and hides the empty-state button.
     */
    private void addPic(String pic, String thumbnail) {
        SharePicEntry entry = new SharePicEntry(pic, thumbnail, null);
        mPics.add(entry);
        View view = mInflator.inflate(R.layout.goods_add_pic, null);
        picContainer.addChildView(view);
        picContainer.setVisibility(View.VISIBLE);
        mGoodsPicSelectedLayout.setVisibility(View.GONE);
    }

}
