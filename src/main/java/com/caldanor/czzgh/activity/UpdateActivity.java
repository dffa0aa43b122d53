/*
 * Hosts the update prompt: initViews fetches the UpdateManager singleton, registers this activity
 * as its exit listener and asks it to show its dialog on this screen. When the manager reports the
 * user's choice through onExit, either the whole app exits or just this screen finishes. onDestroy
 * dismisses the manager's dialog so it does not outlive the activity.
 */
package com.caldanor.czzgh.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.bean.UpdateItem;
import com.caldanor.czzgh.utils.UpdateManager;
import com.caldanor.czzgh.utils.Utils;

public class UpdateActivity extends BaseActivity implements
		UpdateManager.OnExitListener {

	UpdateManager updateManager = null;

	@Override
	protected void addWindowFeatures() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	
	@Override
	protected void onDestroy() {

		if(updateManager != null ){
			updateManager.dismissDialog();
		}
		
		super.onDestroy();
	}


	@Override
	public void initViews(Context context, View root) {
		
		
		updateManager = UpdateManager.getInstance();
		updateManager.setExitListener(this);
		updateManager.showAskDialog(UpdateActivity.this);

	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		
		return R.layout.update_activity;
	}

	
	@Override
	public void onExit(boolean exitApp) {
		if(exitApp){
			Utils.exit();
		}else{
			finish();
		}
		
	}
	
	public static void startUpdateActivity(Context cxt,UpdateItem item){
		Intent intent = new Intent(cxt, UpdateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("UpdateItem", item);
		cxt.startActivity(intent);
	}
	public static void startUpdateActivityBackground(Context cxt,UpdateItem item){
		Intent intent = new Intent(cxt, UpdateActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this variant be started from a context that is not an
		// activity. SINGLE_TOP, used by both starters, reuses an instance already at the top of
		// the stack instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("UpdateItem", item);
		cxt.startActivity(intent);
	}
	
	
	

}
