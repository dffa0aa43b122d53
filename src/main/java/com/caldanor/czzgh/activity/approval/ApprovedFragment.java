/*
 * Shows a paged, pull-to-refresh list of approval records fetched from the server for one form
 * type and one my_type view, with text search and a status/form-type filter panel. initViews reads
 * the fragment arguments, builds the adapter around vacateBeanList and starts the first load.
 * bindListener wires item clicks to detail screens and connects search and filter. Search, filter
 * and pull gestures all end in getVacateList, which appends each returned page to the shared list
 * and advances currentPage. Detail screens are opened for result, and a RESULT_OK return reloads
 * from page 1.
 */
package com.caldanor.czzgh.activity.approval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.yongcan.YongcanDetailActivity;
import com.caldanor.czzgh.adapter.VacaterListAdapter;
import com.caldanor.czzgh.bean.vacate.VacateInfoBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ApproveConditonView;
import com.caldanor.czzgh.widget.ApproveConditonView.OKCallBack;
import com.caldanor.czzgh.widget.XListView;
import com.caldanor.czzgh.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovedFragment extends BaseFragment implements OnClickListener, IXListViewListener {
    private XListView mListView;
    private View emptyView;
    /**
     * Next page to request, 1-based; it is advanced only after a page parses, so it points one
     * past the last page loaded.
     */
    private int currentPage = 1;
    private boolean isLoading = false;
    /**
     * Formats the last-refresh time shown by the list on each completed load.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private VacaterListAdapter vacaterAdapter = null;
    /**
     * Backing list shared with the adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<VacateInfoBean> vacateBeanList = new ArrayList<VacateInfoBean>();
    private VacateInfoBean vacateBean;
    private SharedPreferencesManager sharedPreferencesManager;
    private String my_type;
    /**
     * Starts as the activity's form type; the filter callback can overwrite it, which also changes
     * which detail screen item clicks open.
     */
    private String formType = "0";
    private TextView search_tv, shaixuan_tv;
    private View bar_layout1;
    private View search_bar, search_des_view;
    private EditText query;
    private ImageButton clearSearch;
    /**
     * Status filter sent to the server; empty until the filter panel sets one.
     */
    private String status = "";
    private View top_layout;
    private ApproveConditonView conditonView = null;
    private int totalCount;

    /**
     * With isrefresh the list is cleared and currentPage reset before the parameters are built, so
     * the request asks for page 1. Otherwise it asks for currentPage and the reply is appended.
     */
    @SuppressLint("HandlerLeak")
    protected void getVacateList(final boolean isrefresh) {
        showWaitingDialog();
        if (isrefresh) {
            vacateBeanList.clear();
            vacaterAdapter.notifyDataSetChanged();
            currentPage = 1;
        }
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("currentPage", currentPage + "");
        // Fixed page size; the server's pages count in the reply is based on it.
        paramMap.put("pageSize", "10");
        paramMap.put("formType", formType);
        paramMap.put("my_type", my_type);
        paramMap.put("member_int_id", new SharedPreferencesManager(mContext).readUserId());
        paramMap.put("status", status);
        // Whatever text is in the search box is sent as the title filter, so a search stays
        // applied to later refreshes and load-more until the clear button empties the box.
        paramMap.put("title", query.getText().toString());
        String url = ServerUrl.URL_GETFORMPOSTLIST1;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class, new Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> arg, QBStringDataModel dataModel) {
                        try {
                            // Runs before parsing, so the dialog closes and isLoading resets even
                            // when the reply cannot be parsed.
                            hideWaitingDialog();
                            onLoad();
                            String resultStr = dataModel.getData();
                            final JSONObject jo = new JSONObject(resultStr);
                            int totalPage = jo.optInt("pages");
                            // For example, with pages=3, load-more is switched off once page 3 has
                            // loaded. A reply with pages=0 also switches it off, since currentPage
                            // 1 is at least 0.
                            if (currentPage >= totalPage) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                            }
                            int total = jo.optInt("total");
                            if (total == 0) {  //总条目数为0时绑定空布局
                                mListView.setEmptyView(emptyView);
                            } else {
                                mListView.setEmptyView(emptyView);
                            }
                            JSONArray ja = jo.optJSONArray("list");
                            // Each element of list is converted by JsonUtil into a VacateInfoBean
                            // and appended after the rows already shown.
                            for (int i = 0; i < ja.length(); i++) {
                                VacateInfoBean entity = new VacateInfoBean();
                                JSONObject json = ja.getJSONObject(i);
                                entity = JsonUtil.parseJsonToBean(json, VacateInfoBean.class);
                                vacateBeanList.add(entity);
                            }
                            vacaterAdapter.notifyDataSetChanged();
                            // Reached only if parsing succeeds; after an exception currentPage is
                            // unchanged, so the next load-more asks for the same page again.
                            currentPage++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(Request<?> request, VolleyError error) {
                        // Passes the error to the base-class listener, then onLoad clears
                        // isLoading and stops the pull animations.
                        mErrorListener.onErrorResponse(request, error);
                        onLoad();
                    }
                });
    }


    @Override
    public void initViews(Context context, View view) {
        // Arguments come from ApprovalManagerActivity.getFragment: my_type "1", "2" or "3" and
        // formType as a string.
        my_type = getArguments().getString("my_type");
        formType = getArguments().getString("formType");
        sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // Only the my_type "1" list gets an adapter built with the true flag.
        if ("1".equals(my_type)) {
            vacaterAdapter = new VacaterListAdapter((BaseFragmentActivity) getActivity(), vacateBeanList, true);
        } else {
            vacaterAdapter = new VacaterListAdapter((BaseFragmentActivity) getActivity(), vacateBeanList, false);
        }
        mListView = (XListView) view.findViewById(R.id.my_vacate);
        mListView.setXListViewListener(this);
        // Load-more starts enabled; the first reply turns it on or off from the page count.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(vacaterAdapter);
        emptyView = view.findViewById(R.id.emptyview_layout);
        search_tv = (TextView) view.findViewById(R.id.search_tv);
        shaixuan_tv = (TextView) view.findViewById(R.id.shaixuan_tv);
        bar_layout1 = view.findViewById(R.id.shaixuan_tv);
        search_bar = view.findViewById(R.id.search_bar);
        query = (EditText) view.findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) view.findViewById(R.id.search_clear);
        clearSearch.setVisibility(View.VISIBLE);
        conditonView = (ApproveConditonView) view.findViewById(R.id.conditon_view);
        search_des_view = view.findViewById(R.id.search_des_view);
        top_layout = view.findViewById(R.id.top_layout);
        // Kept hidden until a filter is applied from the condition panel.
        top_layout.setVisibility(View.GONE);
        // Must come after the adapter and query are set, because getVacateList calls
        // notifyDataSetChanged and reads the search text.
        getVacateList(true);

        // The my_type "2" list hides the status part of the filter panel.
        if ("2".equals(my_type)) { //我审批的
            conditonView.setStatuVisible(View.GONE);
        }
    }

    @Override
    public void bindListener() {
        super.bindListener();
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent so that the position also accounts for any
                // header rows the list adds, which indexing vacateBeanList directly would not.
                vacateBean = (VacateInfoBean) parent.getItemAtPosition(position);
                // Form type 1031 has its own detail screen, and every other type uses
                // VacateDetailActivity. Both use request code 1040, and because this fragment
                // starts them, the result comes to this fragment's onActivityResult.
                if (formType.equals("1031")) {
                    Intent intent = new Intent(getActivity(), YongcanDetailActivity.class);
                    intent.putExtra("data", vacateBean);
                    intent.putExtra("from", "ApprovedFragment");
                    intent.putExtra("backTo", "ApprovedFragment");
                    startActivityForResult(intent, 1040);
                } else {
                    Intent intent = new Intent(getActivity(), VacateDetailActivity.class);
                    intent.putExtra("data", vacateBean);
                    intent.putExtra("from", "ApprovedFragment");
                    intent.putExtra("backTo", "ApprovedFragment");
                    startActivityForResult(intent, 1040);
                }
            }
        });

        // Searches on the send action or on an Enter key-down, and returns true to consume the
        // event; any other key is left to the default handling.
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 用户按下发送键或回车键时执行搜索
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search_des_view.setVisibility(View.GONE);
                    getVacateList(true);
                    ShowUtils.hideSoftInput(getActivity());
                    return true;
                }
                return false;
            }
        });

        // Setting a null listener still marks these views clickable, so taps on them are consumed
        // instead of passing to views behind them.
        search_des_view.setOnClickListener(null);
        conditonView.setOnClickListener(null);
        // Applying the filter stores the chosen status and form type, reloads from page 1, then
        // closes the panel and shows top_layout.
        conditonView.setOKCallBack(new OKCallBack() {
            @Override
            public void callBack(String statusId, String formTypeID) {
                status = statusId;
                formType = formTypeID;
                getVacateList(true);
                conditonView.setVisibility(View.GONE);
                top_layout.setVisibility(View.VISIBLE);
            }
        });
        search_tv.setOnClickListener(this);
        shaixuan_tv.setOnClickListener(this);
        clearSearch.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from a detail or new-request screen reloads; cancelled screens leave the
        // list as it is.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_approved_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the search bar over the filter button and shows the search description view.
            case R.id.search_tv:
                search_bar.setVisibility(View.VISIBLE);
                bar_layout1.setVisibility(View.GONE);
                search_des_view.setVisibility(View.VISIBLE);
                break;
            case R.id.shaixuan_tv:
                // Opens the filter panel and hides top_layout until a choice is applied.
                conditonView.setVisibility(View.VISIBLE);
                top_layout.setVisibility(View.GONE);
                break;
            case R.id.search_clear:
                // Clearing empties the title filter and closes the search bar, then reloads from
                // page 1. Status and form type from the filter panel stay in force.
                query.getText().clear();
                ShowUtils.hideSoftInput(getActivity());
                search_bar.setVisibility(View.GONE);
                bar_layout1.setVisibility(View.VISIBLE);
                search_des_view.setVisibility(View.GONE);
                getVacateList(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // isLoading stops pull gestures from starting overlapping requests; onLoad clears it when
        // a reply or an error arrives. Search, clear and filter call getVacateList directly
        // without this guard.
        if (!isLoading) {
            isLoading = true;
            currentPage = 1;
            getVacateList(true);
        }
    }

    /**
     * Called from both server callbacks. It lets the next pull gesture start a request, stops the
     * header and footer animations and stamps the refresh time.
     */
    private void onLoad() {
        isLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sdf.format(new Date()));
    }

    @Override
    public void onLoadMore() {
        // Appends the next page using the currentPage left by the last successful load.
        if (!isLoading) {
            isLoading = true;
            getVacateList(false);
        }
    }

}
