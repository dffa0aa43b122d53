/*
 * Lists every person from the department tree as a flat list with department, mobile and avatar,
 * opening a profile on tap. initData tries the cached tree from shared preferences first and
 * requests it from the server only when the cache is empty or fails to parse. setTree flattens the
 * tree through collectMembers and hands the result to the adapter, whose filter narrows the shown
 * rows and keeps the last query for later reloads. The empty hint is recomputed after each load,
 * failure and filter result.
 */
package com.caldanor.czzgh.activity.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseFragment;
import com.caldanor.czzgh.activity.PersonInfoActivity;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.utils.DataSharedPreferencesManager;
import com.caldanor.czzgh.utils.Utils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录的"联系人"页：全部人员按部门排列，显示头像、姓名、部门、手机，点一行看个人信息。
 * 人员取自通讯录树的缓存，没有缓存时向服务器取（URL_GETDEPTMEMLISTTREE）。
 * adapter 是公开的，通讯录页的搜索框用 adapter.getFilter() 按姓名、账号、拼音、手机查找。
 */
public class ContactsFragment extends BaseFragment {

	public ContactAdapter adapter;
	private ListView listView;
	private TextView empty_tv;
	/**
	 * Reused across loads; setTree clears it before collecting.
	 */
	private ArrayList<DeptOrMemberBean> members = new ArrayList<DeptOrMemberBean>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_contacts;
	}

	@Override
	public void initViews(Context context, View root) {
		listView = (ListView) root.findViewById(R.id.list);
		empty_tv = (TextView) root.findViewById(R.id.empty_tv);
	}

	@Override
	public void bindListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeptOrMemberBean bean = (DeptOrMemberBean) adapter.getItem(position);
				// The bean comes from the shown, possibly filtered, list, so the position maps to
				// the right person after a search.
				PersonInfoActivity.skipToPersonInfo(mContext, bean.getId());
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		adapter = new ContactAdapter(mContext);
		listView.setAdapter(adapter);
		String cache = new DataSharedPreferencesManager(mContext).readREQUEST_NAME();
		if (!TextUtils.isEmpty(cache)) {
			try {
				setTree(new JSONArray(cache));
				// A parsed cache ends here; a parse failure falls through to the server request.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		loadTree();
	}

	private void loadTree() {
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("deptId", "1");
		getDataFromServer(Request.Method.GET, ServerUrl.URL_GETDEPTMEMLISTTREE, paramMap, QBStringDataModel.class,
				new Response.Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request, QBStringDataModel response) {
						// The dialog is hidden before parsing, on both success and error.
						hideWaitingDialog();
						try {
							setTree(new JSONArray(response.getData()));
						} catch (Exception e) {
							e.printStackTrace();
							// Unparseable data leaves the previous rows and only refreshes the
							// empty hint.
							showEmpty();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						hideWaitingDialog();
						Utils.showError(mContext, error);
						showEmpty();
					}
				});
	}

	private void setTree(JSONArray tree) throws Exception {
		members.clear();
		// People at the top level get the empty department name, since no dept node encloses them.
		collectMembers(Utils.getDeptOrMemberBean(tree), "");
		adapter.setAll(members);
		showEmpty();
	}

	/** 树中的人员（不是部门）逐级收集，记下所在部门 */
	private void collectMembers(List<DeptOrMemberBean> nodes, String deptName) {
		for (DeptOrMemberBean node : nodes) {
			// A dept node passes its own name down, so a person under nested departments gets the
			// innermost one, e.g. Office > Finance > Ann gives "Finance".
			if ("dept".equals(node.getType())) {
				collectMembers(node.getChild(), node.getName());
			} else {
				// A department name already on the person wins over the enclosing node's name.
				if (TextUtils.isEmpty(node.getDept_name())) {
					node.setDept_name(deptName);
				}
				members.add(node);
			}
		}
	}

	private void showEmpty() {
		empty_tv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 联系人列表，可按姓名、账号、拼音、手机过滤
	 */
	public class ContactAdapter extends BaseAdapter {
		private List<DeptOrMemberBean> all = new ArrayList<DeptOrMemberBean>();
		private List<DeptOrMemberBean> shown = new ArrayList<DeptOrMemberBean>();
		private LayoutInflater inflater;
		private Bitmap defaultBitmap;
		private Filter filter;
		/**
		 * Last published query; setAll reapplies it so a reload keeps the current search.
		 */
		private CharSequence constraint = "";

		ContactAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
		}

		void setAll(List<DeptOrMemberBean> list) {
			all = new ArrayList<DeptOrMemberBean>(list);
			// The filter runs asynchronously: shown is set to the full list right away and
			// replaced when the filter publishes its result.
			getFilter().filter(constraint);
			shown = new ArrayList<DeptOrMemberBean>(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_select_list_item, parent, false);
				// The selection control of the shared row layout is hidden once at inflation;
				// recycled rows keep it hidden.
				convertView.findViewById(R.id.select).setVisibility(View.GONE);
			}
			DeptOrMemberBean bean = shown.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
			((TextView) convertView.findViewById(R.id.tel)).setText(bean.getDept_name());
			((TextView) convertView.findViewById(R.id.mobile)).setText(bean.getMobile().replace("null", ""));
			ImageView head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
			// Without an image fetcher from the host or without a head path, the default avatar is
			// shown directly.
			if (mImageFetcher != null && !TextUtils.isEmpty(bean.getHead_url())) {
				mImageFetcher.loadImage(ServerUrl.IMAG_URL + bean.getHead_url(), head_iv, defaultBitmap);
			} else {
				head_iv.setImageBitmap(defaultBitmap);
			}
			return convertView;
		}

		public Filter getFilter() {
			if (filter == null) {
				filter = new Filter() {
					@Override
					protected FilterResults performFiltering(CharSequence prefix) {
						// Reads all as it is when the filter runs on the filter's worker thread.
						List<DeptOrMemberBean> source = all;
						ArrayList<DeptOrMemberBean> values = new ArrayList<DeptOrMemberBean>();
						// The query is trimmed and lowercased; an empty query keeps every person.
						String q = prefix == null ? "" : prefix.toString().trim().toLowerCase();
						for (DeptOrMemberBean b : source) {
							// Any field may match as a substring: name, account, pinyin or mobile,
							// e.g. "138" matches every mobile containing 138.
							if (q.length() == 0 || b.getName().contains(q) || b.getAccount().toLowerCase().contains(q)
									|| b.getPinyin().toLowerCase().contains(q) || b.getMobile().contains(q)) {
								values.add(b);
							}
						}
						FilterResults results = new FilterResults();
						results.values = values;
						results.count = values.size();
						return results;
					}

					@SuppressWarnings("unchecked")
					@Override
					protected void publishResults(CharSequence prefix, FilterResults results) {
						// Stored so the next setAll reruns the same query.
						constraint = prefix == null ? "" : prefix;
						shown = (List<DeptOrMemberBean>) results.values;
						notifyDataSetChanged();
						showEmpty();
					}
				};
			}
			return filter;
		}
	}
}
