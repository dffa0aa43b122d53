/*
 * Shows a department tree in an ExpandableListView and a flat, pinyin-sorted search list, lets the
 * user tick departments, and returns the ticked ones to the caller. The data comes from a JSON
 * string cached in preferences or, when that is empty, from a GET request for the tree. Both paths
 * parse it through getDeptOrMemberBean, then fill group_new for the tree adapter and
 * searchContactList for the search adapter. memberBeanList first carries preselected beans from
 * the intent, which mark matching nodes during parsing, and is then reused to collect the result
 * on submit. Typing in the query box swaps the tree view for the search list.
 */
package com.caldanor.czzgh.activity.contact.select2;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DataSharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters must exist before the first resume loads data, because each load path calls
 * notifyDataSetChanged on them.
 */
public class DepartSelectListActivity extends BaseActivity {

    /**
     * The confirm button, shown and labelled in initViews, which gathers ticked nodes into the
     * result intent.
     */
    public TextView submit;

    private View back;
    private ImageView select;
    private EditText query;
    private ImageButton clearSearch;
    private ListView searchListView;
    private TextView mobile, tel, name;
    /**
     * currentPage is reset to 1 before a network load.
     */
    private long pageSize = 100000, currentPage = 1;
    // 是否正在加载、是否已加载过
    private boolean isLoading = false, isLoaded = false;
    // 根据收件人的部门进行分组
    private List<DeptOrMemberBean> group_new;
    /**
     * Hidden while the query box has text, so only one of the tree and the search list is visible
     * at a time.
     */
    private ExpandableListView eListView = null;
    //带有搜索框的公文收件人的联系人列表
    private SuperTreeViewSelectAdapter superAdapter;
    /**
     * Holds the caller's preselected beans until submit, when it is cleared and refilled with the
     * current ticks. Parsing marks any node whose id equals one of these beans' ids.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<>();
    private ContactsSelectAdapter searchAdapter;
    /**
     * Holds the same bean objects as the tree, not copies, in depth-first order, sorted by pinyin
     * after each load.
     */
    private List<DeptOrMemberBean> searchContactList = new ArrayList<>();
    /**
     * Overwritten in initData by the intent extra, which defaults to false when absent.
     */
    private boolean isSingleSelection = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The load is repeated on every resume, and initLocalData itself decides whether anything
        // is fetched or rebuilt.
        initLocalData();
    }

    /**
     * Runs on every resume. A non-empty cached tree from preferences is built only once per
     * activity instance. Without a cache, the network is asked only once per activity instance,
     * because isLoaded guards both.
     */
    private void initLocalData() {
        DataSharedPreferencesManager sharepreference = new DataSharedPreferencesManager(
                mContext);
        String jsonString = sharepreference.readREQUEST_NAME();
        if (TextUtils.isEmpty(jsonString)) {
            if (!isLoaded) {
                currentPage = 1;
                // Set before the request is sent, so a resume while the response is pending does
                // not send a second request.
                isLoaded = true;
                startProgressDialog();
                queryFlowList();
            }
        } else if (!isLoaded) {
            try {
                isLoaded = true;
                JSONArray jsonArray = new JSONArray(jsonString);
                ArrayList<DeptOrMemberBean> list = getDeptOrMemberBean(jsonArray);
                initializeDataNew(list);
                // Cleared so the search list never holds duplicate entries.
                searchContactList.clear();
                initializeDataNew_search(list);
                Collections.sort(searchContactList,
                        new Comparator<DeptOrMemberBean>() {
                            @Override
                            public int compare(DeptOrMemberBean lhs,
                                               DeptOrMemberBean rhs) {
                                // Plain String.compareTo on the pinyin, so "li" sorts before
                                // "wang" and uppercase letters sort before lowercase.
                                return lhs.getPinyin().compareTo(rhs.getPinyin());
                            }
                        });
                searchAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //网络获取联系人
    protected void queryFlowList() {
        // Shown here and hidden in the response listener; errors go to mErrorListener.
        this.showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The tree is requested from the department whose id is "1".
        paramMap.put("deptId", "1");
        String url = ServerUrl.URL_GETDEPTMEMLISTTREE;
        getDataFromServer(Request.Method.GET, url, paramMap,
                QBStringDataModel.class, new Response.Listener<QBStringDataModel>() {

                    @Override
                    public void onResponse(Request<?> request,
                                           QBStringDataModel response) {
                        hideWaitingDialog();
                        try {
                            String jsonString = response.getData();
                            // A parse failure is caught below and only printed, leaving both lists
                            // as they were.
                            JSONArray jsonArray = new JSONArray(jsonString);
                            ArrayList<DeptOrMemberBean> list = getDeptOrMemberBean(jsonArray);
                            initializeDataNew(list);
                            // Unlike the cached path, the search list is not cleared first, so
                            // entries are appended to whatever it already holds.
                            initializeDataNew_search(list);
                            Collections.sort(searchContactList,
                                    new Comparator<DeptOrMemberBean>() {
                                        @Override
                                        public int compare(DeptOrMemberBean lhs,
                                                           DeptOrMemberBean rhs) {
                                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                                        }
                                    });
                            searchAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mErrorListener);
    }

    //将网络请求回来的json串转化为ArrayList<DeptOrMemberBean>，并进行是否选择的比较。
    private ArrayList<DeptOrMemberBean> getDeptOrMemberBean(JSONArray jsonArray) throws JSONException {
        // Recursive, so each child list is built the same way and only "dept" entries survive at
        // every depth. For example, a department holding two members and one sub-department keeps
        // only the sub-department.
        ArrayList<DeptOrMemberBean> deptOrMemberBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            DeptOrMemberBean deptOrMemberBean = new DeptOrMemberBean();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // getString throws JSONException when a key is missing, so "int_id", "name", "type",
            // "tel", "mobile" and "children" are required. The optString fields fall back to an
            // empty string.
            deptOrMemberBean.setId(jsonObject.getString("int_id"));
            deptOrMemberBean.setName(jsonObject.getString("name"));
            deptOrMemberBean.setType(jsonObject.getString("type"));
            deptOrMemberBean.setTel(jsonObject.getString("tel"));
            deptOrMemberBean.setMobile(jsonObject.getString("mobile"));
            deptOrMemberBean.setAccount(jsonObject.optString("account"));
            deptOrMemberBean.setPinyin(Utils.converterToSpell(jsonObject
                    .optString("name")));
            deptOrMemberBean.setHead_url(jsonObject
                    .optString("head_url"));
            JSONArray jsonChildArray = jsonObject.getJSONArray("children");
            // Children are parsed before the type check, so a dropped entry's subtree is still
            // walked.
            deptOrMemberBean.setChild(getDeptOrMemberBean(jsonChildArray));
            if (deptOrMemberBean.getType().equals("dept")) {
                deptOrMemberBeanList.add(deptOrMemberBean);
            }
            // Runs after each entry of the array, over the list built so far. Ids are compared as
            // strings, and a node whose id matches any preselected bean is ticked.
            for (DeptOrMemberBean bean1 : memberBeanList) {
                for (DeptOrMemberBean bean2 : deptOrMemberBeanList) {
                    if (bean1.getId().equals(bean2.getId())) {
                        bean2.setSelect(true);
                    }
                }
            }
        }
        return deptOrMemberBeanList;
    }

    /**
     * Handed to the tree adapter; returning false leaves the click unconsumed.
     */
    ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            return false;
        }

    };

    ExpandableListView.OnChildClickListener stvClickEventGroup = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // The adapter's node list is indexed by groupPosition, then the node's child list by
            // childPosition.
            SuperTreeViewSelectAdapter treeView = (SuperTreeViewSelectAdapter)parent.getExpandableListAdapter();
            if (!treeView.GetTreeNode().get(groupPosition).getChild().get(childPosition).getType().equals("dept")) {  // 如果是个人
            }
            return false;
        }
    };

    /**
     * Refills the tree's backing list in place, keeping only top-level entries of type "dept".
     */
    private void initializeDataNew(ArrayList<DeptOrMemberBean> list) {
        group_new.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("dept")) {
                group_new.add(list.get(i));
            }
        }
        superAdapter.notifyDataSetChanged();
    }

    /********
     * view相关代码
     **********/
    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initViews(Context mContext, View mView) {
        // The caller passes preselected beans under the same key that the result uses on submit.
        if(getIntent().getSerializableExtra("memberBeanList")!=null){
            List<DeptOrMemberBean> memberBeanListTemp = (List<DeptOrMemberBean>) getIntent().getSerializableExtra("memberBeanList");
            if(memberBeanListTemp!=null&&memberBeanListTemp.size()>0){
                memberBeanList.addAll(memberBeanListTemp);
            }
        }
        submit = (TextView) findViewById(R.id.submit);
        submit.setVisibility(View.VISIBLE);
        submit.setText("确定");
        back = findViewById(R.id.back);
        eListView = (ExpandableListView) findViewById(R.id.eListView);
        // Created here and handed to superAdapter once. Later loads clear and refill this same
        // list rather than replacing it.
        group_new = new ArrayList<>();
        eListView.setCacheColorHint(0);
        superAdapter = new SuperTreeViewSelectAdapter(this, stvClickEvent);
        superAdapter.UpdateTreeNode(group_new);
        eListView.setAdapter(superAdapter);
        eListView.setOnChildClickListener(stvClickEventGroup);
        searchListView = (ListView) findViewById(R.id.list);
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
    }

    @Override
    public void bindListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that the result reflects only the current ticks, not the
                // preselection.
                memberBeanList.clear();
                for (int i = 0; i < group_new.size(); i++) {
                    if (!group_new.get(i).getType().equals("dept")) {
                        if (group_new.get(i).isSelect()) {
                            memberBeanList.add(group_new.get(i));
                        }
                    } else {
                        // A ticked department is returned itself; otherwise selection is read
                        // from its child departments, or from their children when they have any,
                        // and nothing deeper than three levels is inspected.
                        if (group_new.get(i).getChild().size() > 0 && !group_new.get(i).isSelect()) {
                            for (int j = 0; j < group_new.get(i)
                                    .getChild().size(); j++) {
                                if (!group_new.get(i)
                                        .getChild()
                                        .get(j).getType()
                                        .equals("dept")) {

                                } else {
                                    // For example, with top department A unticked, its child B
                                    // unticked and having children C (ticked) and D (unticked),
                                    // only C is added. If B had no children and were ticked, B
                                    // itself would be added.
                                    if (group_new
                                            .get(i)
                                            .getChild().get(j).getChild()
                                            .size() > 0 && !group_new.get(i).getChild().get(j).isSelect()) {
                                        for (int k = 0; k < group_new
                                                .get(i)
                                                .getChild()
                                                .get(j)
                                                .getChild().size(); k++) {
                                            if (!group_new.get(i).getChild().get(j)
                                                    .getChild().get(k).getType().equals("dept")) {

                                            } else {
                                                if (group_new.get(i).getChild().get(j)
                                                        .getChild().get(k).isSelect()) {
                                                    memberBeanList.add(group_new.get(i)
                                                            .getChild().get(j)
                                                            .getChild().get(k));
                                                }
                                            }
                                        }
                                    } else {
                                        if (group_new.get(i).getChild()
                                                .get(j).isSelect()) {
                                            memberBeanList.add(group_new.get(i).getChild()
                                                    .get(j));
                                        }
                                    }
                                }
                            }
                        } else {
                            if (group_new.get(i).isSelect()) {
                                memberBeanList.add(group_new
                                        .get(i));
                            }
                        }
                    }
                }
                // With nothing ticked, a toast is shown and the screen stays open.
                if (memberBeanList.size() < 1) {
                    Toast.makeText(DepartSelectListActivity.this,
                            "您还未选择任何人员！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    // ArrayList is Serializable, so the caller reads it back with
                    // getSerializableExtra under the same key.
                    data.putExtra("memberBeanList", memberBeanList);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change of text, including clearing it, is passed to the search adapter's
                // filter.
                searchAdapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                    eListView.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    searchListView.setVisibility(View.GONE);
                    eListView.setVisibility(View.VISIBLE);
                    // Because the search list shares bean objects with the tree, the tree is
                    // redrawn when it is shown again.
                    superAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with empty text, which hides the search list and
                // restores the tree.
                query.getText().clear();
                ShowUtils.hideSoftInput(DepartSelectListActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        // The fetcher and its cache are set up before either adapter needs to load images.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // Must run before initLocalData, which calls notifyDataSetChanged on this adapter.
        searchAdapter = new ContactsSelectAdapter(this, searchContactList);
        searchListView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        if (getIntent() != null) {
            // Both adapters receive the same mode, so the tree and the search list follow one
            // selection rule.
            isSingleSelection = getIntent().getBooleanExtra("isSingleSelection", false);
            superAdapter.setIsSingleSelection(isSingleSelection);
            searchAdapter.setIsSingleSelection(isSingleSelection);
            if (isSingleSelection) {
                // In single-selection mode the preselection is dropped, so parsing ticks nothing
                // and the user starts from an empty choice.
                memberBeanList.clear();
            }
        }
    }

    /**
     * Depth-first, each department is added before its descendants. For a tree of A, whose child
     * is B, whose child is C, the list gets A, B, C before sorting.
     */
    private void initializeDataNew_search(List<DeptOrMemberBean> list) {
        for (int j = 0; j < list.size(); j++) {
            DeptOrMemberBean deptOrMemberBean = list.get(j);
            if (list.get(j).getType().equals("dept")) {
                searchContactList.add(deptOrMemberBean);
                initializeDataNew_search(list.get(j).getChild());
            } else {
                searchContactList.add(deptOrMemberBean);
            }
        }
    }
}
