/*
 * Settings screen that reads the saved preferences into its views in initData and writes them back
 * from onClick. Each toggle or status change writes through SharedPreferencesManager and then
 * calls initData again, so the views show what was stored rather than being patched one by one.
 * Work status is picked in a dialog whose buttons feed the same onClick. The cache size is
 * computed and cleared by walking the icon cache directory recursively. Logout signs out of the
 * chat service before clearing the local login state.
 */
package com.caldanor.czzgh.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.caldanor.czzgh.DingDingApplication;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.activity.IMLoginActivity;
import com.caldanor.czzgh.activity.UpdatePasswordActivity;
import com.caldanor.czzgh.config.Constants;
import com.caldanor.czzgh.push.PushManager;
import com.caldanor.czzgh.utils.SharedPreferencesManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.UpdateManager;
import com.caldanor.czzgh.utils.Utils;

import java.io.File;

/**
 * 设置：工作状态、接收推送、推送声音、修改密码、意见反馈、清除缓存、检查更新、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Order matters: the button at index i stores work status i + 1, so the traveling button at
	 * index 2 stores "3".
	 */
	private static final int[] WORK_STATUS_IDS = { R.id.btn_work_status_working, R.id.btn_work_status_meeting,
			R.id.btn_work_status_traveling, R.id.btn_work_status_resting, R.id.btn_work_status_eating };

	private SharedPreferencesManager prefs;
	private TextView cache_size_tv, workstatus_tv;
	private ImageView push_switch, sound_switch;
	private Dialog workStatusDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initViews(Context context, View root) {
		((TextView) findViewById(R.id.middle_name)).setText(R.string.setting);
		findViewById(R.id.right_title).setVisibility(View.GONE);
		cache_size_tv = (TextView) findViewById(R.id.cache_size_tv);
		workstatus_tv = (TextView) findViewById(R.id.workstatus_tv);
		push_switch = (ImageView) findViewById(R.id.push_switch);
		sound_switch = (ImageView) findViewById(R.id.sound_switch);
	}

	@Override
	public void bindListener() {
		// One shared listener for all these views; onClick dispatches on the view id.
		for (int id : new int[] { R.id.left_image, R.id.workstatus_layout, R.id.push_switch, R.id.sound_switch,
				R.id.update_pwd_layout, R.id.feedback_layout, R.id.clear_cache_layout, R.id.check_version_layout,
				R.id.btn_logout }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// Recreated on every call, since initData also serves as the refresh after each change.
		prefs = new SharedPreferencesManager(this);
		workstatus_tv.setText(Utils.getWorkstatus(prefs.readWorkStatus()));
		push_switch.setImageResource(prefs.readIsPush() ? R.drawable.switch_on : R.drawable.switch_off);
		sound_switch.setImageResource(prefs.readIsPushSound() ? R.drawable.switch_on : R.drawable.switch_off);
		// Recomputed on each refresh, so after clearing, the shown size drops to what remains;
		// kept directories add 0 bytes.
		cache_size_tv.setText(Utils.getFileSize(size(new File(Constants.ICON_CACHE_DIR))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.workstatus_layout:
			showWorkStatusDialog();
			break;
		case R.id.push_switch:
			// The flag is flipped first and then read back, so registration follows the newly
			// stored value.
			prefs.writeIsPush(!prefs.readIsPush());
			if (prefs.readIsPush()) {
				PushManager.registerPush();
			} else {
				PushManager.unRegisterPush();
			}
			initData();
			break;
		case R.id.sound_switch:
			prefs.writeIsPushSound(!prefs.readIsPushSound());
			initData();
			break;
		case R.id.update_pwd_layout:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.feedback_layout:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.clear_cache_layout:
			clear(new File(Constants.ICON_CACHE_DIR));
			initData();
			ShowUtils.showToast("缓存已清除");
			break;
		case R.id.check_version_layout:
			UpdateManager.getInstance().checkVersion(true);
			break;
		case R.id.btn_logout:
			logout();
			break;
		// The cancel and status buttons exist only in the dialog and get this listener only in
		// showWorkStatusDialog, so workStatusDialog is set whenever these branches run.
		case R.id.btn_work_status_cancle:
			workStatusDialog.dismiss();
			break;
		default:
			// 工作状态 1-在岗 2-会议 3-出差 4-休息 5-就餐
			for (int i = 0; i < WORK_STATUS_IDS.length; i++) {
				if (v.getId() == WORK_STATUS_IDS[i]) {
					prefs.writeWorkStatus(String.valueOf(i + 1));
					workStatusDialog.dismiss();
					initData();
				}
			}
			break;
		}
	}

	private void showWorkStatusDialog() {
		// A new dialog is built on each open, so its buttons are bound again each time and the
		// field points at the dialog currently showing.
		workStatusDialog = new Dialog(this, R.style.BankListDialog);
		workStatusDialog.setContentView(R.layout.work_status_dialog);
		for (int id : WORK_STATUS_IDS) {
			workStatusDialog.findViewById(id).setOnClickListener(this);
		}
		workStatusDialog.findViewById(R.id.btn_work_status_cancle).setOnClickListener(this);
		workStatusDialog.show();
	}

	/** 登出：与修改密码后的登出相同，退出聊天账号，注销推送，清除登录状态，回到登录页 */
	private void logout() {
		showWaitingDialog();
		// The waiting dialog stays up until the chat logout reports back. On error only the dialog
		// is hidden and the local login is kept.
		EMChatManager.getInstance().logout(true, new EMCallBack() {
			public void onSuccess() {
				hideWaitingDialog();
				Utils.clearAllLocalPush(mContext);
				EMChatManager.getInstance().logout();
				PushManager.unRegisterPush();
				// Local login state and stored credentials are cleared only after the chat logout
				// succeeds, so a failed logout leaves them untouched.
				prefs.writeIsLogined(false);
				DingDingApplication.getInstance().setUserName("");
				DingDingApplication.getInstance().setPassword("");
				startActivity(new Intent(SettingActivity.this, IMLoginActivity.class));
			}

			public void onProgress(int arg0, String arg1) {
			}

			public void onError(int arg0, String arg1) {
				hideWaitingDialog();
			}
		});
	}

	/**
	 * Sums byte lengths recursively: a file adds its length, a directory adds 0 plus its children.
	 * A missing or unreadable path gives null from listFiles and counts 0. For example, a folder
	 * holding files of 100 and 250 bytes and an empty subfolder gives 350.
	 */
	private static long size(File f) {
		long n = f.isFile() ? f.length() : 0;
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			n += size(children[i]);
		}
		return n;
	}

	/**
	 * Deletes every file under dir at any depth but keeps the directories themselves, including
	 * dir. A missing dir does nothing because listFiles returns null, and the results of delete
	 * are ignored.
	 */
	private static void clear(File dir) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				clear(children[i]);
			} else {
				children[i].delete();
			}
		}
	}
}
