/*
 * Lets the user build the list of accompanying people, each a name and position, on its own title
 * and layout. It starts from the list passed in under "data" and returns the edited list under
 * "data" with RESULT_OK when the title-bar action is tapped. Whenever the list is non-empty, index
 * 0 is a header row of column labels: the first add inserts it and removing the last person clears
 * it too. The adapter reads this same list, so every change ends with notifyDataSetChanged.
 */
package com.caldanor.czzgh.activity.yongcan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.adapter.PeitongSelectedMemberAdapter;
import com.caldanor.czzgh.bean.DeptOrMemberBean;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.widget.ItemView;

import java.util.ArrayList;

public class NewPeitongMemberActivity extends BaseActivity{
	private TextView middle_name;
	private TextView right_title;
	private Button commit_audit;
	private ItemView name_iv;
	private ItemView zhiwei_iv;

	private ArrayList<DeptOrMemberBean> laifangmemberList = new ArrayList<DeptOrMemberBean>();
    private ArrayList<DeptOrMemberBean> laifang=new ArrayList<DeptOrMemberBean>();
	private PeitongSelectedMemberAdapter laifangSelectedMemberAdapter = null;
	@Override
	public void initViews(Context context, View root) {
     	@SuppressWarnings("unchecked")
        ArrayList<DeptOrMemberBean> temp =
                        (ArrayList<DeptOrMemberBean>)getIntent().getSerializableExtra("data");
     	// A "data" list must be in the starting intent, as skipNewPeitongMemberActivityForResult
     	// provides; an empty one starts a fresh list.
     	laifangmemberList.addAll(temp);
		middle_name=(TextView) findViewById(R.id.middle_name);
		middle_name.setText("添加陪同人员");
		right_title=(TextView) findViewById(R.id.right_title);
		right_title.setVisibility(View.VISIBLE);
		right_title.setText("完成");
		commit_audit=(Button) findViewById(R.id.commit_audit);
		name_iv=(ItemView) findViewById(R.id.name_iv);
		zhiwei_iv=(ItemView) findViewById(R.id.zhiwei_iv);
		//人员列表展示
        ListView listview0= (ListView) findViewById(R.id.mylistview0);
		listview0.setEmptyView(findViewById(R.id.empty_tv));
		laifangSelectedMemberAdapter = new PeitongSelectedMemberAdapter(
                NewPeitongMemberActivity.this, laifangmemberList,
                new PeitongSelectedMemberAdapter.Callback() {
					@Override
					public void deleteOne(String name) {
						// Only the first matching name is removed; the break right after remove
						// keeps the for-each iterator from advancing over a modified list, which
						// would throw ConcurrentModificationException.
						for (DeptOrMemberBean bean : laifangmemberList) {
							if (bean.getName().equals(name)) {
								laifangmemberList.remove(bean);
								break;
							}
						}
						// Only the header row is left, so drop it too
						if (laifangmemberList.size() == 1)
							laifangmemberList.clear();
                        laifangSelectedMemberAdapter.notifyDataSetChanged();
					}
				});
		listview0.setAdapter(laifangSelectedMemberAdapter);

	}

	@Override
	public void bindListener() {
		commit_audit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the name is checked; an empty position is accepted.
				if(TextUtils.isEmpty(name_iv.getValue())){
					ShowUtils.showToast("姓名不能为空");
					return;
				}
				// First entry: add the header row
				if (laifangmemberList.size() == 0) {
					DeptOrMemberBean bean = new DeptOrMemberBean();
					bean.setName("姓名");
					bean.setDept_name("职务");
					laifangmemberList.add(bean);
				}
				DeptOrMemberBean bean = new DeptOrMemberBean();
				bean.setName(name_iv.getValue());
				bean.setDept_name(zhiwei_iv.getValue());
				laifangmemberList.add(bean);
				laifangSelectedMemberAdapter.notifyDataSetChanged();
				// Both inputs are cleared for the next entry.
				name_iv.setValue("");
				zhiwei_iv.setValue("");
			}
		});
		right_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Returns the full list, header row included when there are people in it.
				intent.putExtra("data", laifangmemberList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_new_peitong_yongcan;
	}
	
	
	/**
	 * The result reaches the caller's onActivityResult under requestCode, with the list under
	 * "data", only when the user finishes through the title-bar action.
	 */
	public static void skipNewPeitongMemberActivityForResult(Activity context,ArrayList<DeptOrMemberBean> laifangmemberList,int requestCode){
		Intent intent=new Intent(context, NewPeitongMemberActivity.class);
		intent.putExtra("data", laifangmemberList);
		context.startActivityForResult(intent, requestCode);
	}

}
