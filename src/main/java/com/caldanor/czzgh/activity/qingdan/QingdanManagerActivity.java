/*
 * Shows the user's task list from the server as two lists, unread and read, which one adapter
 * displays together, with paged pull-to-refresh and load-more. initViews starts the first query;
 * queryNewsList fetches a page, sorts each entry into itemsUnRead or itemsReaded by its is_read
 * flag, and sets currentPage and whether load-more is allowed from the reply. Text typed in the
 * bottom box is posted as a new task, and the saved entry the server returns is appended to the
 * unread list. A long press turns on the adapter's select mode and shows top_layout; the delete
 * action then drops the selected entries from the local lists, and the back button or the back
 * item leave select mode first.
 */
package com.caldanor.czzgh.activity.qingdan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.meeting.NewMeetingActivity;
import com.caldanor.czzgh.adapter.QingdanAdapterManager;
import com.caldanor.czzgh.bean.QingdanBean;
import com.caldanor.czzgh.fragment.WorkFragmentUtils;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QingdanManagerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private ImageView leftImage;
    private TextView middleName, rightImage;
    private QingdanAdapterManager adapter;
    /**
     * Both lists are handed to the adapter in initData; this class only changes them in place and
     * then calls notifyDataSetChanged, so the adapter always sees the current contents.
     */
    protected List<QingdanBean> itemsUnRead = new ArrayList<QingdanBean>();
    protected List<QingdanBean> itemsReaded = new ArrayList<QingdanBean>();

    private XListView mListView = null;
    /**
     * Formats the time stamped on the list header each time a request finishes, in onLoad.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Page number last reported by the server as pageNum; load-more asks for this plus one, and
     * refresh resets it to 1 first.
     */
    private long currentPage = 1;
    private boolean isLoading = false;

    private EditText comment_et = null;
    private View send_btn, top_layout, del_tv;

    @Override
    public void initViews(Context context, View root) {
        leftImage = (ImageView) findViewById(R.id.left_image);
        middleName = (TextView) findViewById(R.id.middle_name);
        middleName.setText("我的清单");
        rightImage = (TextView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.GONE);

        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);

        comment_et = (EditText) findViewById(R.id.comment_et);
        send_btn = findViewById(R.id.send_btn);
        top_layout = findViewById(R.id.top_layout);
        del_tv = findViewById(R.id.del_tv);
        findViewById(R.id.del_layout_back_tv).setOnClickListener(this);
        // The first load is started directly, not through onRefresh, so isLoading is not set for
        // it; onLoad still ends the pull state when the reply arrives.
        queryNewsList(true);
    }

    @Override
    public void bindListener() {
        send_btn.setOnClickListener(this);
        del_tv.setOnClickListener(this);
        leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentSaveCheck = new Intent(mContext, NewMeetingActivity.class);
                startActivityForResult(intentSaveCheck, 103);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Shows the delete bar and switches the adapter into select mode; the adapter
                // builds the selection that the del_tv branch of onClick reads.
                WorkFragmentUtils.showDel(top_layout);
                adapter.setSelectMode(true);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        adapter = new QingdanAdapterManager(this, itemsUnRead, itemsReaded);
        mListView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qingdan_manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_btn:
            // 发送清单
            QingdanBean item = new QingdanBean();
            // The same typed text is used as both title and content of the new task.
            item.setContent(comment_et.getText().toString());
            item.setTitle(comment_et.getText().toString());
            addTask(item);
            // The box is cleared at once, before the server replies, so a failed save leaves no
            // text to resend.
            comment_et.setText("");
            ShowUtils.hideSoftInput(this);
            break;
        case R.id.del_layout_back_tv:
            WorkFragmentUtils.hideDel(top_layout);
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
            break;

        case R.id.del_tv:
            // For each selected entry, removes the first entry with an equal title from each list.
            // Example: if two unread entries share the title of one selected entry, only the first
            // is removed. The removal is local; no server call is made here.
            ArrayList<QingdanBean> selectQingdanBeans = adapter.getSelects();
            for (QingdanBean qingdanBean : selectQingdanBeans) {
                for (int i = 0; i < itemsUnRead.size(); i++) {
                    if (qingdanBean.getTitle().equals(itemsUnRead.get(i).getTitle())) {
                        itemsUnRead.remove(i);
                        break;
                    }
                }
                for (int i = 0; i < itemsReaded.size(); i++) {
                    if (qingdanBean.getTitle().equals(itemsReaded.get(i).getTitle())) {
                        itemsReaded.remove(i);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    protected void queryNewsList(final boolean isrefresh) {
        showWaitingDialog();
        final HashMap<String, String> paramMap = new HashMap<>();
        // Refresh sends currentPage as is, load-more sends the next page. Example: after page 2
        // has loaded, load-more requests currentPage=3.
        paramMap.put("currentPage", (isrefresh ? currentPage : currentPage + 1) + "");
        paramMap.put("pageSize", "20");
        paramMap.put("order", "0");
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        String url = ServerUrl.URL_MYTASKLIST;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> arg0, QBStringDataModel data) {
                try {
                    // The dialog and pull state are cleared before parsing, so they end even if
                    // the JSON below throws.
                    hideWaitingDialog();
                    onLoad();
                    String jsonString = data.getData();
                    JSONObject jsonObjectRoot = new JSONObject(jsonString); // 将获取到的数据转换为JSON对象
                    JSONArray list = jsonObjectRoot.optJSONArray("list");
                    // A refresh empties both lists only once a reply has arrived, so the old
                    // entries stay on screen during the request.
                    if (isrefresh) {
                        itemsUnRead.clear();
                        itemsReaded.clear();
                    }
                    for (int i = 0; list != null && i < list.length(); i++) {
                        QingdanBean bean = JsonUtil.parseJsonToBean(list.getJSONObject(i), QingdanBean.class);
                        // Only the exact string "1" counts as read; any other value, or a missing
                        // field, puts the entry in the unread list.
                        bean.setRead("1".equals(list.getJSONObject(i).optString("is_read")));
                        (bean.isRead() ? itemsReaded : itemsUnRead).add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    int pageCount = jsonObjectRoot.optInt("pages");
                    // The server's page number replaces the local one. Example: pageNum 3 with
                    // pages 3 turns load-more off; pageNum 2 with pages 3 keeps it on.
                    currentPage = jsonObjectRoot.optInt("pageNum");
                    if (currentPage >= pageCount) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Request<?> request, VolleyError error) {
                // onLoad also runs on failure, which clears isLoading so later pulls can start.
                mErrorListener.onErrorResponse(request, error);
                onLoad();
            }
        });
    }

    /**
     * 保存一条清单，成功后加到未完成列表
     */
    private void addTask(QingdanBean item) {
        // Sends user id, title and content as a POST; the reply's data string is expected to be
        // the saved task as a JSON object.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("user_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("title", item.getTitle());
        paramMap.put("content", item.getContent());
        getDataFromServer(Request.Method.POST, ServerUrl.URL_ADDMYTASK, paramMap, QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {
            @Override
            public void onResponse(Request<?> arg0, QBStringDataModel data) {
                try {
                    // The entry is added only after the server confirms it, using the server's
                    // copy rather than the local item.
                    itemsUnRead.add(JsonUtil.parseJsonToBean(new JSONObject(data.getData()), QingdanBean.class));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mErrorListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 103 comes from the screen opened by the right title button and reloads the
        // list from page 1; 106 only redraws the current rows.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                queryNewsList(true);
            } else if (requestCode == 106) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onRefresh() {
        // isLoading blocks a second request while one is pending. It is cleared only in onLoad,
        // which runs from the response and error handlers.
        if (!isLoading) {
            isLoading = true;
            // Resetting to 1 makes queryNewsList(true) ask for the first page.
            currentPage = 1;
            queryNewsList(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            queryNewsList(false);// 加载更多
        }
    }

    /**
     * Clears the loading flag and stops both the refresh and load-more animations; each success
     * and error handler calls it.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE: while the delete bar is shown, back leaves select mode instead of
        // closing the screen.
        if (top_layout.getVisibility() == 0) {
            WorkFragmentUtils.hideDel(top_layout);
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

}
