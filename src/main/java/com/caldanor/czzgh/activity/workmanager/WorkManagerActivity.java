/*
 * Shows a screen where the user manages which work labels are added. It loads the saved labels, or
 * the defaults when none are saved, into addedLabels and keeps a copy as a baseline. It builds the
 * not-added list from DataUtils.getAllLabels, marking entries whose name is already added as
 * selected. Each list is shown in its own flow layout through its own WorkManagerAdapter. The
 * right button switches to edit mode, where taps move labels between the two lists. Confirm saves
 * the added labels and returns RESULT_OK, and Back leaves edit mode before it closes the screen.
 */
package com.caldanor.czzgh.activity.workmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.WorkBean;
import com.caldanor.czzgh.utils.DataUtils;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.sharedpreference.LabelShareedpreference;
import com.caldanor.czzgh.views.DragFlowLayout;
import com.caldanor.czzgh.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkManagerActivity extends BaseActivity {

	private TextView rightImage,middleName;
	private ImageView leftImage;
	private LinearLayout layoutAdded;
	// 已添加的应用 标签列表
	private List<WorkBean> addedLabels = new ArrayList<WorkBean>();
	// 备份一份 已添加的应用列表
	private List<WorkBean> cloneLabels = new ArrayList<WorkBean>();
	// 尚未添加的应用列表
	private List<WorkBean> noAddedLabel = new ArrayList<WorkBean>();
	// 已添加的应用 标签列表的适配器
	private WorkManagerAdapter addAdapter;
	// 未添加应用 标签列表的适配器
	private WorkManagerAdapter noaddAdapter;
	// 已添加标签的 流式布局控件
	private DragFlowLayout flowlayoutAdded;
	// 未添加标签的 流式布局控件
	private FlowLayout flowlayoutNoAdd;
	// 最多添加标签个数
	private int SUBSCRIBE_MAX = 10;
	// 所有的标签列表
	List<WorkBean> allLabels = new ArrayList<WorkBean>();

	/**
	 * Opens this screen so that the caller's onActivityResult receives the "labelchanged" flag
	 * that the confirm step sets.
	 */
	public static void startSubscribeLabelActivityForResult(Activity activity,
			int requestcode) {
		Intent intent = new Intent(activity, WorkManagerActivity.class);
		activity.startActivityForResult(intent, requestcode);
	}
	@Override
	public void initViews(Context context, View rootView) {
		layoutAdded = (LinearLayout) findViewById(R.id.layout_add);
		flowlayoutAdded = (DragFlowLayout) findViewById(R.id.flow_label_added);
		flowlayoutNoAdd = (FlowLayout) findViewById(R.id.flow_label_no_add);
		// Dragging stays off until the user enters edit mode.
		flowlayoutAdded.setIsCanMove(false);
		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		middleName.setText("应用管理");
		rightImage = (TextView) findViewById(R.id.right_image);
		rightImage.setText("编辑");
	}

	@Override
	public void initData() {
		// The adapters must exist before initAddView and initNoAddView run, because both call
		// clear and addAll on them.
		noaddAdapter = new WorkManagerAdapter(WorkManagerActivity.this, false);
		addAdapter = new WorkManagerAdapter(WorkManagerActivity.this, true);
		// 初始化 已添加标签 布局
		initAddView();
		// 初始化 未添加标签 布局
		initNoAddView();
		// getAddedLabels runs before getAll because getAll marks not-added entries as selected by
		// comparing names against addedLabels.
		getAddedLabels();
		getAll();
	}

	/**
	 * 初始化 已添加标签 布局
	 */
	private void initAddView() {
		// On an empty list the adapter is cleared and the flow layout emptied. The visibility of
		// layoutAdded is left as it is.
		if (addedLabels.isEmpty()) {
			addAdapter.clear();//这是每次添加标签后刷新适配器控制，否则会重复添加
			flowlayoutAdded.notifyDataChange();
		} else {
			// After a clear the adapter is refilled from addedLabels, so the list alone decides
			// what is shown.
			layoutAdded.setVisibility(View.VISIBLE);
			addAdapter.clear();//这是每次添加标签后刷新适配器控制，否则会重复添加
			addAdapter.addAll(addedLabels);
			flowlayoutAdded.setAdapter(addAdapter);
			flowlayoutAdded.notifyDataChange();
		}

	}

	/**
	 * 初始化 未添加标签 布局
	 */
	private void initNoAddView() {
		noaddAdapter.clear();//这是每次编辑应用状态标签后刷新适配器控制，否则会重复添加
		noaddAdapter.addAll(noAddedLabel);
		flowlayoutNoAdd.setAdapter(noaddAdapter);
		flowlayoutNoAdd.notifyDataChange();

	}

	@Override
	public void hideWaitingDialog() {
		super.hideWaitingDialog();
	}

	@Override
	public void bindListener() {
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 回退，不保存
				onBackPressed();
			}
		});
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text also serves as the mode flag: "确定" means edit mode is on, so
				// this click saves; any other text enters edit mode.
				if (rightImage.getText().toString().equals("确定")) {
					// 保存已添加的标签
					addedLabels = addAdapter.getAll();
					updateAddedLabels();
					Intent result = new Intent();
					noAddedLabel = noaddAdapter.getAll();
					// List.equals compares element by element and in order, so reordering the same
					// labels also counts as a change.
					if (!cloneLabels.equals(addedLabels)) {
						result.putExtra("labelchanged", true);
					}
					setResult(RESULT_OK, result);
					finish();
				} else {

					// Dragging and both adapters switch to edit mode together, then both layouts
					// redraw so the operation icons appear.
					flowlayoutAdded.setIsCanMove(true);
					addAdapter.setEditMode(true);
					initAddView();
					noaddAdapter.setEditMode(true);
					initNoAddView();
					rightImage.setText("确定");
				}

			}
		});
		flowlayoutNoAdd.setOnItemClickListener(new FlowLayout.OnItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, final View view,
					final int position, final Object item) {
				// Outside edit mode a tap only navigates and leaves both lists unchanged.
				if (!noaddAdapter.getEditMode()) {
					// 普通模式下，跳转到对应页面
					WorkBean workBean = (WorkBean) item;
					Utils.handleSkip(workBean, WorkManagerActivity.this);
				} else {
					// 若在编辑模式下，则将此未添加标签 加入到已添加标签 布局，并标记为已选
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							boolean flag = false;
							// Names are matched instead of objects, so a label whose name is
							// already added is never added twice, though it is still marked
							// selected.
							for (WorkBean workBean2 : addedLabels) {
								if (workBean2.getWorkName().equals(((WorkBean) item).getWorkName())) {
									flag = true;
								}
							}
							if (!flag) {
								addedLabels.add((WorkBean) item);
							}
							((WorkBean) item).setSelected(true);
							// 从新初始化 ，此方法不高效
							initAddView();
							initNoAddView();
						}
					}, 300);
				}

			}
		});
		flowlayoutAdded.setOnItemClickListener(new FlowLayout.OnItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, final View view, int position,
					final Object item) {
				if (!addAdapter.getEditMode()) {
					// 普通模式下，跳转到对应页面
					WorkBean workBean = (WorkBean) item;
					Utils.handleSkip(workBean, WorkManagerActivity.this);
				} else {
					// The view is hidden with the exit animation attached, and its data is removed
					// only after the 300 ms delay.
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.label_exit);
					view.setVisibility(View.INVISIBLE);
					view.setAnimation(anim);

					// 若在编辑模式下，则将此已添加标签 从此列表删除，并在未添加标签中取消选中
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Any not-added entry with the same name is deselected, so it shows
							// the add icon again.
							for (WorkBean workBean2 : noAddedLabel) {
								if (workBean2.getWorkName().equals(
										((WorkBean) item).getWorkName())) {
									workBean2.setSelected(false);
								}
							}
							// remove relies on WorkBean equality, while the deselection above
							// matches by name.
							addedLabels.remove((WorkBean) item);
							// 从新初始化 ，此方法不高效
							initAddView();
							initNoAddView();
						}
					}, 300);
				}
			}
		});
		flowlayoutAdded.setOnItemLongClickListener2(new FlowLayout.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(ViewGroup parent, View convertView, int position) {

				ShowUtils.showToast("长按");

				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_label_subscribe;
	}

	public ArrayList<WorkBean> getAll() {
		// Entries are appended to noAddedLabel without clearing it first. The returned list is
		// always a new, empty list.
		noAddedLabel.addAll(DataUtils.getAllLabels());
		for(WorkBean workBean1:noAddedLabel){
			for(WorkBean workBean2:addedLabels){
				if(workBean1.getWorkName().equals(workBean2.getWorkName())){
					workBean1.setSelected(true);
				}
			}
		}
		initNoAddView();
		ArrayList<WorkBean> labelList = new ArrayList<WorkBean>();
		return labelList;
	}

	public void getAddedLabels() {
		ArrayList<WorkBean> labelList = DataUtils.getSavedWorkBean(mContext);
		// A null or empty saved list falls back to getDefaultLabels. cloneLabels keeps the same
		// contents as the baseline that the confirm step compares against.
		if ((labelList != null) && (!labelList.isEmpty())) {
			addedLabels.clear();
			cloneLabels.clear();
			addedLabels.addAll(labelList);
			cloneLabels.addAll(labelList);
		} else {
			ArrayList<WorkBean> ll = DataUtils.getDefaultLabels();
			addedLabels.clear();
			cloneLabels.clear();
			addedLabels.addAll(ll);
			cloneLabels.addAll(ll);
		}
		
		// 初始化 已添加标签 布局
		initAddView();
	}

	public ArrayList<WorkBean> getNoAddedLabels() {
		ArrayList<WorkBean> labelList = new ArrayList<WorkBean>();
		return labelList;
	}

	/**
	 * 本地修改已添加标签列表
	 */
	public ArrayList<WorkBean> updateAddedLabels() {
		// Saves addedLabels to shared preferences. As in getNoAddedLabels, the method returns a
		// new, empty list.
		new LabelShareedpreference(mContext).saveLabels(addedLabels);
		ArrayList<WorkBean> labelList = new ArrayList<WorkBean>();
		return labelList;
	}

	public void setEditModeCallBack() {
		// Simulates a tap on the right button, so its listener decides the effect: enter edit mode
		// if the text is "编辑", otherwise save and finish.
		rightImage.performClick();
	}

	@Override
	public void onBackPressed() {
		// The first Back in edit mode only restores normal mode and discards nothing from the
		// lists. A second Back closes the screen without setting a result.
		if (addAdapter.getEditMode()) {
			addAdapter.setEditMode(false);
			noaddAdapter.setEditMode(false);
			initAddView();
			initNoAddView();
			rightImage.setText("编辑");
		} else {
			super.onBackPressed();
		}
	}
}
