/*
 * Shows one type of to-do item as a paged, pull-to-refresh list fetched from the server. It opens
 * the matching detail screen when an item is tapped, and offers an edit mode for marking items
 * read or deleting them in batches. initViews reads the type and title from the Intent and
 * requests page 1. getTodoList fills the shared items list that the adapter built in initData
 * displays, and currentPage and totalPageCount decide whether more pages can be pulled. The
 * isSelect flag, switched only through initBianji, decides whether a tap navigates or toggles a
 * selection, and it also shows or hides the batch buttons.
 */
package com.caldanor.czzgh.activity.todo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.approval.VacateDetailActivity;
import com.caldanor.czzgh.activity.file.FileDetailActivity;
import com.caldanor.czzgh.activity.gongwen.GongwenDetailActivity;
import com.caldanor.czzgh.activity.meeting.MeetingDetailActivity;
import com.caldanor.czzgh.activity.notice.NoticeDetailActivity;
import com.caldanor.czzgh.activity.order.OrderDetailActivity;
import com.caldanor.czzgh.activity.workplan.ApprovePlanActivity;
import com.caldanor.czzgh.activity.workplan.MyWeekPlanActivity;
import com.caldanor.czzgh.activity.yongcan.YongcanDetailActivity;
import com.caldanor.czzgh.adapter.ToDoAdapter;
import com.caldanor.czzgh.bean.ToDoBean;
import com.caldanor.czzgh.bean.meeting.MeetingBean;
import com.caldanor.czzgh.fragment.shouye.ScheduleDetial;
import com.caldanor.czzgh.net.ServerUrl;
import com.caldanor.czzgh.net.http.QBStringDataModel;
import com.caldanor.czzgh.push.MessageReceiver;
import com.caldanor.czzgh.service.DingDingService;
import com.caldanor.czzgh.utils.JsonUtil;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.UnReadCountManager;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.views.MyPromptDialog;
import com.caldanor.czzgh.views.MyPromptDialog.ClickListener;
import com.caldanor.czzgh.widget.XListView;
import com.caldanor.czzgh.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoManagerActivity extends BaseActivity implements
		OnClickListener, IXListViewListener {

	private View leftImage;
	private TextView middleName;
	private TextView right_tv;

	private View btn_all;
	private View btn_del;
	private View btn_yue;
	private View ope_layout;

	private XListView listview;
	/**
	 * Set by onRefresh and onLoadMore and cleared by both response paths of getTodoList, so only
	 * one pull request runs at a time.
	 */
	private boolean isLoading = false;

	private ToDoAdapter adapter;
	private ArrayList<ToDoBean> items = new ArrayList<ToDoBean>();
	/**
	 * Page count last reported by the server in "pages". getTodoList compares it with currentPage
	 * to turn pull-to-load on or off.
	 */
	private int totalPageCount;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String todo_type = "";

	/**
	 * True while the list is in edit mode. In that mode a tap toggles a row's selection and the
	 * batch buttons are visible.
	 */
	private boolean isSelect = false;
	/**
	 * Number of the next page to request. It resets to 1 on refresh and goes up by one after each
	 * parsed response.
	 */
	private int currentPage = 1;
	private int pageSize = 10;

	@Override
	public void initViews(Context context, View root) {
		todo_type = getIntent().getStringExtra("data");

		// Pull-to-load starts off and getTodoList turns it on only once the server reports more
		// pages than have been loaded.
		MessageReceiver.cancelNotificaton();
		String titleStr = getIntent().getStringExtra("title");

		leftImage = (ImageView) findViewById(R.id.left_image);
		middleName = (TextView) findViewById(R.id.middle_name);
		right_tv = (TextView) findViewById(R.id.right_tv);
		middleName.setText(titleStr);

		ope_layout = findViewById(R.id.ope_layout);
		btn_yue = findViewById(R.id.btn_yue);
		btn_del = findViewById(R.id.btn_del);
		btn_all = findViewById(R.id.btn_all);

		listview = (XListView) findViewById(R.id.xListView);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		View emptyview_layout = findViewById(R.id.emptyview_layout);
		listview.setEmptyView(emptyview_layout);
		// Registering the list for a context menu means a long press reaches onCreateContextMenu,
		// which switches to edit mode.
		registerForContextMenu(listview);
		showWaitingDialog();
		getTodoList(true);
	}

	@Override
	public void bindListener() {
		right_tv.setOnClickListener(this);
		btn_yue.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_del.setOnClickListener(this);

		leftImage.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// List positions run one ahead of indices in items, so position 1 is items.get(0).
				// The same offset is used in delete.
				final ToDoBean bean = items.get(position - 1);
				if (isSelect) {
					bean.setSelect(!bean.isSelect());
					adapter.notifyDataSetChanged();
					initSelctImg();
					return;
				}
				// Each numeric to-do type maps to its detail screen, which gets the item's foreign
				// id. Types 1000 and 1020 use the item's own int_id instead, and unknown types
				// only fall through to the read bookkeeping below.
				switch (bean.getTodo_typeInt()) {
				case 1004:
				case 1008:
				case 1030:
					VacateDetailActivity.skipVacateDetailActivity(mContext,
							bean.getForeign_id());
					break;
				case 1010:
				case 1012:
				case 1014:
				case 1016:
					Intent intent = new Intent(mContext,
							VacateDetailActivity.class);
					intent.putExtra("vacateId", bean.getForeign_id());
					intent.putExtra("from", "list");
					startActivity(intent);
					break;
				case 1020:
					readToDoEvent(bean.getInt_id());
					break;

				case 1092:
					GongwenDetailActivity.skipToGongwenDetailActivity(mContext,
							bean.getForeign_id());
					break;
				case 1090:
					FileDetailActivity.skipToFileDetailActivity(mContext,
							bean.getForeign_id());
					break;
				case 1002:
					NoticeDetailActivity.skipToNoticeDetailActivity(mContext,
							bean.getForeign_id());
					break;
				case 1033:
					MeetingBean meetingBean = new MeetingBean();
					meetingBean.setInt_id(bean.getForeign_id());
					MeetingDetailActivity.skipMeetingDetail(mContext,
							meetingBean);
					break;
				case 1024:
					MyWeekPlanActivity.skipToMyWeekPlanActivity(mContext,
							bean.getForeign_id());
					break;
				case 1032:
					ApprovePlanActivity.skipApprovePlanActivity(mContext,
							bean.getForeign_id());
					break;
				case 1034:
					ApprovePlanActivity.skipApprovePlanActivity(mContext,
							bean.getForeign_id());
					break;
				case 1000:
					Intent intentC = new Intent(mContext, ScheduleDetial.class);
					intentC.putExtra("data", bean.getInt_id());
					intentC.putExtra("from", "SearchActivity");
					startActivity(intentC);
					break;
				case 1028:
				case 1031:
					YongcanDetailActivity.skipYongcanDetailActivity(mContext,
							bean.getForeign_id());
					break;
				case 1006:
					OrderDetailActivity.skipToOrderDetailActivity(mContext,
							bean.getForeign_id());
					break;
				default:
					break;
				}
				// The shared unread counter is decremented only for an item still marked "0".
				// Setting "1" right after keeps a second tap from counting it twice, and this runs
				// for every type, including unhandled ones.
				if ("0".equals(items.get(position - 1).getIs_read())) {
					UnReadCountManager.getUnReadCountManager().readOneToDo();
				}
				items.get(position - 1).setIs_read("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initData() {
		adapter = new ToDoAdapter(this, items);
		listview.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		if (isSelect) {
			initBianji(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.to_do_manager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// The right button's label tells the two states apart, because initBianji sets it
			// whenever the mode changes. If it shows the edit-mode label, the tap leaves edit
			// mode, and otherwise the tap enters it and refreshes the select-all icon.
			if ("取消".equals(right_tv.getText().toString())) {
				initBianji(false);
			} else {
				initBianji(true);
				initSelctImg();
			}
			break;
		case R.id.btn_all:
			// Select-all acts as a toggle: if every item is already selected, all are cleared, and
			// otherwise all are selected.
			boolean isall = isAllSelect();
			if (isall) {
				setAllIsSelect(false);
			} else {
				setAllIsSelect(true);
			}
			adapter.notifyDataSetChanged();
			initSelctImg();
			break;
		case R.id.btn_yue:
			// Only checks that something is selected. readToDoEvents builds the id list itself
			// from the same selection.
			ArrayList<ToDoBean> temp = new ArrayList<ToDoBean>();
			for (int i = 0; i < items.size(); i++) {
				ToDoBean bean = items.get(i);
				if (bean.isSelect()) {
					temp.add(bean);
				}
			}
			if (temp.size() == 0) {
				ShowUtils.showToast("至少选择一条数据");
				return;
			}
			readToDoEvents();
			break;
		case R.id.btn_del:
			ArrayList<ToDoBean> temp1 = new ArrayList<ToDoBean>();
			for (int i = 0; i < items.size(); i++) {
				ToDoBean bean = items.get(i);
				if (bean.isSelect()) {
					temp1.add(bean);
				}
			}
			if (temp1.size() == 0) {
				ShowUtils.showToast("至少选择一条数据");
				return;
			}
			// Deletion waits for the user to confirm in showAskDialog, whose confirm button calls
			// delEvents.
			showAskDialog("是否确定删除?");
			break;

		default:
			break;
		}
	}

	/**
	 * Requests page currentPage of the to-do list, or page 1 when isRefresh is true. Example with
	 * pages "3": a refresh loads page 1, and since 1 < 3 pull-to-load is enabled and currentPage
	 * becomes 2. Two more loads append pages 2 and 3. After page 3, 3 >= 3 disables pull-to-load
	 * and currentPage becomes 4.
	 */
	private void getTodoList(final boolean isRefresh) {
		if (isRefresh) {
			currentPage = 1;
		}
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("currentPage", currentPage + "");
		paramMap.put("pageSize", pageSize + "");
		paramMap.put("todo_type", todo_type);
		paramMap.put("user_int_id",
				new SharedPreferencesManager(mContext).readUserId());
		String url = ServerUrl.URL_GETTODOLISTBYPAGE;
		getDataFromServer(Request.Method.GET, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						isLoading = false;
						onLoad();
						try {
							String jsonString = response.getData();
							JSONObject jsonObjectRoot = new JSONObject(
									jsonString);
							String totalPages = jsonObjectRoot
									.getString("pages");
							// An empty "pages" keeps the previous totalPageCount, so the pull-to-load
							// decision uses the last known page count.
							if (!totalPages.equals("")) {
								totalPageCount = Integer.parseInt(totalPages);
							}
							// Page 1 clears the list even when the new page is empty, so an empty
							// result lets the empty view show instead of stale rows.
							if (currentPage == 1) {
								items.clear();
								adapter.notifyDataSetChanged();
							}
							JSONArray jsonArray = jsonObjectRoot
									.optJSONArray("list");
							ArrayList<ToDoBean> list = new ArrayList<ToDoBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								ToDoBean bean = new ToDoBean();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								bean = JsonUtil.parseJsonToBean(
										jsonObject, ToDoBean.class);
								list.add(bean);
							}
							// Only a non-empty page is appended. An empty later page still
							// increments currentPage below.
							if (list.size() > 0) {
								if (isRefresh) {
									items.clear();
								}
								items.addAll(list);
								adapter.notifyDataSetChanged();
							}
							if (currentPage >= totalPageCount) {
								listview.setPullLoadEnable(false);
							} else {
								listview.setPullLoadEnable(true);
							}
							currentPage++;
						} catch (NumberFormatException e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						} catch (JSONException e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						} catch (Exception e) {
							e.printStackTrace();
							ShowUtils.showToast("返回数据格式有错！");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						// A failed page also ends the pull, so later pulls can run again.
						isLoading = false;
						onLoad();
						mErrorListener.onErrorResponse(request, error);
					}
				});
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Ends both pull indicators whichever one started the request, then stamps the current
		// time in sdf's format as the last refresh time.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(sdf.format(new Date()));
	}

	@Override
	public void onRefresh() {
		// isLoading blocks overlapping pull requests. It is cleared when the request ends.
		if (!isLoading) {
			isLoading = true;
			getTodoList(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Appends the next page without resetting currentPage. The isLoading guard is the same as
		// in onRefresh.
		if (!isLoading) {
			isLoading = true;
			getTodoList(false);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		initBianji(true);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_conversation:
			AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
					.getMenuInfo();
			int pos = menuInfo.position;

			delete(pos);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Deletes the single item at list position pos, applying the same one-based offset used for
	 * taps. The row is removed from items only after the server replies successfully. On error,
	 * mErrorListener handles the reply and the list is left unchanged.
	 */
	private void delete(final int pos) {
		final ToDoBean toDoBean = items.get(pos - 1);
		showWaitingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("todo_int_id", toDoBean.getInt_id());
		String url = ServerUrl.URL_DELTODO;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						hideWaitingDialog();
						final String description = response.getDescription();
						items.remove(pos - 1);
						adapter.notifyDataSetChanged();
						DingDingService.getUnReadNum();
						ShowUtils.showToast(description);
					}
				}, mErrorListener);
	}

	/**
	 * Marks one to-do as read on the server for the current user. The local is_read flag is set by
	 * the click handler, not by this response.
	 */
	private void readToDoEvent(String id) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("user_int_id",
				new SharedPreferencesManager(mContext).readUserId());
		paramMap.put("todoIds", id);
		String url = ServerUrl.URL_readTodoByIds;
		getDataFromServer(Request.Method.POST, url, paramMap,
				QBStringDataModel.class, new Listener<QBStringDataModel>() {
					@Override
					public void onResponse(Request<?> request,
							QBStringDataModel response) {
						adapter.notifyDataSetChanged();
						DingDingService.getUnReadNum();
					}
				}, mErrorListener);
	}

	/**
	 * Joins the int_id of every selected item with commas, for example ids 5 and 9 give "5,9", and
	 * posts them in one request. On success the selected items become read and unselected, and
	 * edit mode ends. On error only edit mode ends, so the items keep their read state.
	 */
	private void readToDoEvents() {
		StringBuffer ids = new StringBuffer();
		ArrayList<ToDoBean> temp = new ArrayList<ToDoBean>();

		for (int i = 0; i < items.size(); i++) {
			ToDoBean bean = items.get(i);
			if (bean.isSelect()) {
				temp.add(bean);
			}
		}

		for (int i = 0; i < temp.size(); i++) {
			ToDoBean bean = temp.get(i);
			if (i != 0) {
				ids.append(",");
			}
			ids.append(bean.getInt_id());
		}

		// An empty id string means no item was selected, so no request is sent.
		if (TextUtils.isEmpty(ids.toString())) {
			ShowUtils.showToast("请先选择");
		} else {
			showWaitingDialog();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("todoIds", ids.toString());
			String url = ServerUrl.URL_readTodoByIds;
			getDataFromServer(Request.Method.POST, url, paramMap,
					QBStringDataModel.class,
					new Listener<QBStringDataModel>() {
						@Override
						public void onResponse(Request<?> request,
								QBStringDataModel response) {
							hideWaitingDialog();
							for (int i = 0; i < items.size(); i++) {
								ToDoBean bean = items.get(i);
								if (bean.isSelect()) {
									bean.setIs_read("1");
									bean.setSelect(false);
								}
							}
							initBianji(false);
							DingDingService.getUnReadNum();
							initBianji(false);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(Request<?> request,
								VolleyError error) {
							hideWaitingDialog();
							Utils.showError(mContext, error);
							initBianji(false);
						}
					});
		}
	}

	/**
	 * Collects the selected items' ids in the same comma-joined form as readToDoEvents and posts
	 * them for deletion. On success it removes matching items locally, leaves edit mode and
	 * reloads page 1, which rebuilds the list from the server anyway.
	 */
	private void delEvents() {
		StringBuffer ids = new StringBuffer();
		ArrayList<ToDoBean> temp = new ArrayList<ToDoBean>();

		for (int i = 0; i < items.size(); i++) {
			ToDoBean bean = items.get(i);
			if (bean.isSelect()) {
				temp.add(bean);
			}
		}

		for (int i = 0; i < temp.size(); i++) {
			ToDoBean bean = temp.get(i);
			if (i != 0) {
				ids.append(",");
			}
			ids.append(bean.getInt_id());
		}

		if (TextUtils.isEmpty(ids.toString())) {
			ShowUtils.showToast("请先选择");
		} else {
			showWaitingDialog();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("todoIds", ids.toString());
			String url = ServerUrl.URL_delTodo;
			getDataFromServer(Request.Method.POST, url, paramMap,
					QBStringDataModel.class,
					new Listener<QBStringDataModel>() {
						@Override
						public void onResponse(Request<?> request,
								QBStringDataModel response) {
							hideWaitingDialog();
							ArrayList<ToDoBean> temps = new ArrayList<ToDoBean>();
							for (int i = 0; i < items.size(); i++) {
								ToDoBean bean = items.get(i);
								if (bean.isSelect()) {
									temps.add(bean);
								}
							}
							// Items are matched by int_id rather than by position, because
							// positions shift as earlier rows are removed.
							for (ToDoBean temp : temps) {
								for (int i = 0; i < items.size(); i++) {
									ToDoBean bean = items.get(i);
									if (temp.getInt_id().equals(
											bean.getInt_id())) {
										items.remove(bean);
									}
								}
							}
							adapter.notifyDataSetChanged();
							DingDingService.getUnReadNum();
							initBianji(false);
							getTodoList(true);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(Request<?> request,
								VolleyError error) {
							hideWaitingDialog();
							Utils.showError(mContext, error);
							initBianji(false);
						}
					});
		}
	}

	/**
	 * This is the only place that switches edit mode. It keeps isSelect, the adapter's checkbox
	 * mode, the batch button bar and the right button's label in step.
	 */
	private void initBianji(boolean isBianji) {
		if (isBianji) {
			isSelect = true;
			adapter.setSelect(isSelect);
			ope_layout.setVisibility(View.VISIBLE);
			right_tv.setText("取消");
		} else {
			isSelect = false;
			adapter.setSelect(false);
			ope_layout.setVisibility(View.GONE);
			right_tv.setText("编辑");
		}
	}

	/**
	 * Sets or clears the selection flag on every loaded item. The caller must call
	 * notifyDataSetChanged for the change to show.
	 */
	private void setAllIsSelect(boolean isall) {
		for (ToDoBean bean : items) {
			bean.setSelect(isall);
		}
	}

	/**
	 * 判断是否全选
	 */
	private boolean isAllSelect() {
		// An empty list counts as fully selected, so with no items btn_all shows the selected icon
		// and a tap clears all.
		boolean isall = true;
		for (ToDoBean bean : items) {
			if (!bean.isSelect()) {
				isall = false;
				break;
			}
		}
		return isall;
	}

	/**
	 * 设置全选图片
	 */
	private void initSelctImg() {
		int i;
		boolean isall = isAllSelect();
		if (isall) {
			i = R.drawable.message_all_seclected;
		} else {
			i = R.drawable.message_all_disseclect;
		}
		// btn_all is cast to TextView, so the layout must declare it as a TextView or a subclass,
		// or the call fails with a ClassCastException.
		Drawable drawableLeft = getResources().getDrawable(i);
		((TextView) btn_all).setCompoundDrawablesWithIntrinsicBounds(
				drawableLeft, null, null, null);
	}

	private void readGongwen(int pos) {
	}

	/**
	 * Opens this screen with the to-do type in "data" and the title in "title", which initViews
	 * reads back. No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity.
	 */
	public static void skipToDoManagerActivity(final Context context,
			String toDoType, String titleStr) {
		Intent intent = new Intent(context, ToDoManagerActivity.class);
		intent.putExtra("data", toDoType);
		intent.putExtra("title", titleStr);
		context.startActivity(intent);
	}

	/**
	 * Builds a two-button confirmation dialog. Confirm dismisses it and then runs delEvents on the
	 * current selection, and cancel only dismisses it.
	 */
	private void showAskDialog(String msg) {
		final MyPromptDialog mpd = new MyPromptDialog(mContext);
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setTitle("提示");
		mpd.setConfirmButtonText("确定");
		mpd.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
		mpd.setMsg(msg);
		mpd.setClickListener(new ClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void confirmButtonClick(View v) {
				mpd.dismissDialog();
				delEvents();
			}

			@Override
			public void cancelButtonClick(View v) {
				mpd.dismissDialog();
			}

			@Override
			public void backKeyClick(DialogInterface dialog) {

			}
		});
		mpd.showDialog();
	}
}
