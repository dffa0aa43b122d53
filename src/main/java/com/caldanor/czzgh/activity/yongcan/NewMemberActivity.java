/*
 * Lets the user build a list of visitors, each a name and position, starting from the list passed
 * in under "data" and handing the edited list back under "data" with RESULT_OK when the title-bar
 * action is tapped. Whenever the list has entries, index 0 is a header row holding the column
 * labels: adding the first person inserts it, and deleting down to only the header clears the
 * list. The adapter works over this same list object, so each change is followed by
 * notifyDataSetChanged.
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

public class NewMemberActivity extends BaseActivity{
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
     	// The starting intent must carry a "data" list, as skipNewMemberActivityForResult
     	// supplies; an empty list starts a fresh one.
     	laifangmemberList.addAll(temp);
		middle_name=(TextView) findViewById(R.id.middle_name);
		middle_name.setText("添加来访人员");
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
                NewMemberActivity.this, laifangmemberList,
                new PeitongSelectedMemberAdapter.Callback() {
					@Override
					public void deleteOne(String name) {
						// Removes only the first row whose name matches. The break right after
						// remove keeps the for-each iterator from stepping on a changed list,
						// which would throw ConcurrentModificationException.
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
				// Name is required, position may stay blank.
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
				// Clearing both fields readies the form for the next person.
				name_iv.setValue("");
				zhiwei_iv.setValue("");
			}
		});
		right_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The whole list goes back, header row included whenever it is not empty.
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
		return R.layout.activity_new_member_yongcan;
	}

	/**
	 * The caller gets the edited list under "data" in its onActivityResult for requestCode, and
	 * only when the user leaves through the title-bar action.
	 */
	public static void skipNewMemberActivityForResult(Activity context,ArrayList<DeptOrMemberBean> laifangmemberList,int requestCode){
		Intent intent=new Intent(context, NewMemberActivity.class);
		intent.putExtra("data", laifangmemberList);
		context.startActivityForResult(intent, requestCode);
	}
	
}
