/*
 * Lets the user pick people from a department tree and returns the picked members to the caller as
 * a result. The tree comes as JSON, either from a string cached in shared preferences or from a
 * server request, and is parsed recursively into DeptOrMemberBean nodes. Nodes whose ids appear in
 * the caller's list are marked selected as they are built. The top-level departments feed the
 * expandable tree adapter, and every member under a department also goes into a flat list for
 * search, sorted by pinyin. The loading code relies on group_new, superAdapter and searchAdapter,
 * which initViews and initData create.
 */
package com.caldanor.czzgh.activity.contact.select;

import android.app.Activity;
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

public class ContactsSelectListActivity extends BaseActivity {
    /**
     * 查询分页
     */
    private long pageSize = 100000;
    /**
     * Reset to 1 before a server load; no other shown code reads it.
     */
    private long currentPage = 1;

    /**
     * 判断下拉刷新是否正在加载
     */
    private boolean isLoading = false;
    /**
     * Set true before parsing or requesting, even if parsing later throws, so the tree is built at
     * most once for this screen.
     */
    private boolean isLoaded = false;

    /**
     * 树把列表
     */
    private View back;
    private ExpandableListView eListView = null;
    /**
     * Starts as the caller's preselected members; their ids tick matching nodes during parsing.
     * Submit clears it, refills it from the selection flags and returns it.
     */
    private ArrayList<DeptOrMemberBean> memberBeanList = new ArrayList<DeptOrMemberBean>();
    private SuperTreeViewSelectAdapter superAdapter;
    /**
     * The same list instance is handed to superAdapter, so initializeDataNew refills it in place
     * and only needs to notify the adapter.
     */
    private List<DeptOrMemberBean> group_new;
    private boolean isSingleSelection = false;
    public TextView submit;

    private TextView mobile;
    private TextView name;
    private ImageView select;
    private TextView tel;

    private EditText query;// 查询控件
    private ImageButton clearSearch;// 清除搜索按钮
    private ListView searchListView;
    /**
     * Holds the very bean objects that sit in the tree, not copies, so a flag set on a bean is
     * seen through both the tree and the search list, and by submit.
     */
    private List<DeptOrMemberBean> searchContactList = new ArrayList<DeptOrMemberBean>();
    private ContactsSelectAdapter searchAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. A cached tree is parsed once per screen, and the server is
        // asked only when the cache is empty.
        initLocalData();
    }

    /**
     * Cached JSON wins. The server is only asked when the cached string is null or empty.
     */
    private void initLocalData() {
        DataSharedPreferencesManager sharepreference = new DataSharedPreferencesManager(mContext);
        String str = sharepreference.readREQUEST_NAME();
        if (TextUtils.isEmpty(str)) {

            if (!isLoaded) {
                currentPage = 1;
                isLoaded = true;
                startProgressDialog();
                queryFlowList();
            }
        } else if (!isLoaded) {
            try {
                isLoaded = true;
                // Same pipeline as the server response: parse the tree, keep the top departments,
                // flatten the members and sort them.
                JSONArray jsonArray = new JSONArray(str);
                ArrayList<DeptOrMemberBean> list = getDeptOrMemberBean(jsonArray, "");
                initializeDataNew(list);
                // 获取搜索数据源
                initializeDataNew_search(list);
                // Pinyin is derived from each name in getDeptOrMemberBean. String.compareTo orders
                // by UTF-16 code units, so the comparison is case-sensitive. The list is only
                // appended to, which is why isLoaded guards this.
                Collections.sort(searchContactList, new Comparator<DeptOrMemberBean>() {
                    public int compare(DeptOrMemberBean s1, DeptOrMemberBean s2) {

                        return s1.getPinyin().compareTo(s2.getPinyin());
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

    /**
     * Handed to the adapter constructor. Returning false leaves the click unconsumed.
     */
    ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return false;
        }
    };

    ExpandableListView.OnChildClickListener stvClickEventGroup = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // The cast holds because initViews sets a SuperTreeViewSelectAdapter on this list.
            SuperTreeViewSelectAdapter treeViewAdapter = (SuperTreeViewSelectAdapter) parent.getExpandableListAdapter();
            if (!treeViewAdapter.GetTreeNode().get(groupPosition).getChild().get(childPosition).getType().equals("dept")) {

            }

            return false;
        }
    };

    /**
     * Asks for the tree from department id "1" with a GET request. The response's data string must
     * be a JSON array, and failures go to mErrorListener.
     */
    protected void queryFlowList() {
        showWaitingDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("deptId", "1");
        String url = ServerUrl.URL_GETDEPTMEMLISTTREE;
        getDataFromServer(Request.Method.GET, url, paramMap, QBStringDataModel.class,
                new Response.Listener<QBStringDataModel>() {
                    @Override
                    public void onResponse(Request<?> request, QBStringDataModel response) {
                        hideWaitingDialog();
                        try {
                            String jsonString = response.getData();
                            JSONArray jsonArray = new JSONArray(jsonString);
                            ArrayList<DeptOrMemberBean> list = getDeptOrMemberBean(jsonArray, "");
                            initializeDataNew(list);
                            // 获取搜索数据源
                            initializeDataNew_search(list);
                            Collections.sort(searchContactList, new Comparator<DeptOrMemberBean>() {
                                public int compare(DeptOrMemberBean s1, DeptOrMemberBean s2) {

                                    return s1.getPinyin().compareTo(s2.getPinyin());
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

    /**
     * Builds one level of nodes and recurses into each node's "children". int_id, name, type, tel,
     * mobile and children must all be present, or a JSONException aborts the whole parse. The
     * optional fields default to "". deptName is the parent's name, "" at the top.
     */
    private ArrayList<DeptOrMemberBean> getDeptOrMemberBean(JSONArray jsonArray, String deptName) throws JSONException {
        ArrayList<DeptOrMemberBean> deptOrMemberBeanList = new ArrayList<DeptOrMemberBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            DeptOrMemberBean deptOrMemberBean = new DeptOrMemberBean();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            deptOrMemberBean.setId(jsonObject.getString("int_id"));
            deptOrMemberBean.setName(jsonObject.getString("name"));
            deptOrMemberBean.setType(jsonObject.getString("type"));
            deptOrMemberBean.setTel(jsonObject.getString("tel"));
            deptOrMemberBean.setMobile(jsonObject.getString("mobile"));
            deptOrMemberBean.setAccount(jsonObject.optString("account"));
            deptOrMemberBean.setPinyin(Utils.converterToSpell(jsonObject.optString("name")));
            deptOrMemberBean.setHead_url(jsonObject.optString("head_url"));
            deptOrMemberBean.setDept_id(jsonObject.optString("dept_id"));
            deptOrMemberBean.setDept_name(deptName);
            JSONArray jsonChildArray = jsonObject.getJSONArray("children");
            // Children are built before the parent is added, so their selection flags already
            // exist when the department's own flag is worked out below.
            deptOrMemberBean.setChild(getDeptOrMemberBean(jsonChildArray, jsonObject.getString("name")));

            deptOrMemberBeanList.add(deptOrMemberBean);
            // After each addition, every node built so far at this level is checked again against
            // the caller's list by id.
            for (DeptOrMemberBean bean1 : memberBeanList) {
                for (DeptOrMemberBean bean2 : deptOrMemberBeanList) {
                    if (bean1.getId().equals(bean2.getId()))
                        bean2.setSelect(true);
                }
            }
            // Departments get their flag from their children, overriding any id match. For
            // example, with dept A holding x and y and the caller's list holding x and y, A ends
            // up ticked. If the list holds only x, A is not ticked.
            for (DeptOrMemberBean bean3 : deptOrMemberBeanList) {
                // A department with nobody under it is not shown as ticked.
                if (bean3.getType().equals("dept"))
                    bean3.setSelect(!bean3.getChild().isEmpty() && isAllSelected(bean3));
            }
        }
        return deptOrMemberBeanList;
    }

    /**
     * Walks the subtree recursively and stops at the first unselected member or the first nested
     * department that fails. Nested departments are judged from their own members, not from their
     * flags. An empty child list yields true, so children [ticked member, empty dept] count as all
     * selected.
     */
    private boolean isAllSelected(DeptOrMemberBean bean) {
        List<DeptOrMemberBean> tempList = bean.getChild();
        boolean tempValue = true;
        for (DeptOrMemberBean temp : tempList) {
            if (temp.getType().equals("dept")) {
                boolean temp2 = isAllSelected(temp);
                if (temp2) {
                    continue;
                } else
                    tempValue = false;
                break;
            } else {
                if (temp.isSelect()) {
                    continue;
                } else
                    tempValue = false;
                break;
            }
        }
        return tempValue;
    }

    /**
     * Only top-level departments go into the tree. Top-level members are left out here and reach
     * the screen only through the search list.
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

    @Override
    public void initViews(Context context, View v) {
        // Unchecked cast of the caller's preselection. Null or empty leaves memberBeanList empty.
        if (getIntent().getSerializableExtra("memberBeanList") != null) {
            List<DeptOrMemberBean> memberBeanListTemp = (List<DeptOrMemberBean>) getIntent().getSerializableExtra(
                    "memberBeanList");
            if (memberBeanListTemp != null && memberBeanListTemp.size() > 0)
                memberBeanList.addAll(memberBeanListTemp);
        }
        submit = (TextView) findViewById(R.id.submit);
        submit.setVisibility(View.VISIBLE);
        submit.setText("确定");
        back = findViewById(R.id.back);
        eListView = (ExpandableListView) findViewById(R.id.eListView);

        group_new = new ArrayList<DeptOrMemberBean>();

        // 0 is a fully transparent cache color hint.
        eListView.setCacheColorHint(0);
        superAdapter = new SuperTreeViewSelectAdapter(ContactsSelectListActivity.this, stvClickEvent);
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
                // Rebuilds the result from the current selection flags, walking three levels: top
                // department, its children, and their children. Members nested deeper, and
                // top-level members (shown only by search), are then taken from the search list.
                memberBeanList.clear();
                for (int i = 0; i < group_new.size(); i++) {
                    if (group_new.get(i).getType().equals("dept")) {
                        for (int j = 0; j < group_new.get(i).getChild().size(); j++) {
                            if (group_new.get(i).getChild().get(j).getType().equals("dept")) {
                                for (int iii = 0; iii < group_new.get(i).getChild().get(j).getChild().size(); iii++) {
                                    if (!group_new.get(i).getChild().get(j).getChild().get(iii).getType()
                                            .equals("dept")) {
                                        if (group_new.get(i).getChild().get(j).getChild().get(iii).isSelect()) {
                                            memberBeanList.add(group_new.get(i).getChild().get(j).getChild()
                                                    .get(iii));
                                        }
                                    }
                                }
                            } else {
                                if (group_new.get(i).getChild().get(j).isSelect()) {
                                    memberBeanList.add(group_new.get(i).getChild().get(j));
                                }
                            }
                        }
                    } else {
                        if (group_new.get(i).isSelect()) {
                            memberBeanList.add(group_new.get(i));
                        }
                    }
                }
                // contains keeps a member already taken from the tree from being added twice, as
                // judged by the bean's equals.
                for (DeptOrMemberBean member : searchContactList) {
                    if (member.isSelect() && !memberBeanList.contains(member)) {
                        memberBeanList.add(member);
                    }
                }
                // With nothing picked, a toast is shown and the screen stays open without setting
                // a result.
                if (memberBeanList.size() < 1) {
                    Toast.makeText(ContactsSelectListActivity.this, "您还未选择任何人员！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    data.putExtra("memberBeanList", memberBeanList);
                    ContactsSelectListActivity.this.setResult(Activity.RESULT_OK, data);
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. Any text swaps the tree out for the search list.
                // Empty text brings the tree back, and the notify there redraws flags that changed
                // while searching.
                searchAdapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                    eListView.setVisibility(View.GONE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    searchListView.setVisibility(View.GONE);
                    eListView.setVisibility(View.VISIBLE);
                    superAdapter.notifyDataSetChanged();// 恢复原先的通讯录界面
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 搜索框的清除按钮事件
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // tree view.
                query.getText().clear();
                ShowUtils.hideSoftInput(ContactsSelectListActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        // Bound to the searchContactList instance, so later appends and the sort only need a
        // notify.
        searchAdapter = new ContactsSelectAdapter(this, searchContactList);
        searchListView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();// 更新查询数据

        if (getIntent() != null) {
            // Single selection defaults to false when the extra is absent, and both adapters get
            // the same mode.
            isSingleSelection = getIntent().getBooleanExtra("isSingleSelection", false);
            superAdapter.setIsSingleSelection(isSingleSelection);// 设置为单选
            searchAdapter.setIsSingleSelection(isSingleSelection);// 设置为单选
            if (isSingleSelection) {
                // In single-selection mode the caller's preselection is dropped, so any tree
                // parsed after this marks nothing as preselected.
                memberBeanList.clear();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_list;
    }

    // 获取搜索数据源
    private void initializeDataNew_search(List<DeptOrMemberBean> list) {
        // Flattens the tree depth-first, appending every non-department node reached through
        // departments. Department nodes themselves are never added, and nothing here clears the
        // list first.
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getType().equals("dept")) {

                initializeDataNew_search(list.get(j).getChild());
            } else {
                DeptOrMemberBean deptOrMemberBean = list.get(j);

                searchContactList.add(deptOrMemberBean);
            }
        }
    }
}
