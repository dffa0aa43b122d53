/*
 * A progress dialog that uses the ZhaiDialog style from both constructors and, once created, shows
 * the loading_dialog layout with a frame animation running.
 */
package com.caldanor.czzgh.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.caldanor.czzgh.R;

public class CustomProgressDialog extends ProgressDialog {
	
	public CustomProgressDialog(Context context, int theme) {
		super(context, R.style.ZhaiDialog);
	}
	
	public CustomProgressDialog(Context context) {
		super(context, R.style.ZhaiDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading_dialog);
		ImageView ivAdam = (ImageView) findViewById(R.id.ivAdam);
		// The ivAdam background must be an AnimationDrawable or this cast fails; setOneShot(false)
		// makes it loop rather than stop on its last frame.
		AnimationDrawable anim = (AnimationDrawable) ivAdam.getBackground();
        anim.setOneShot(false);
        anim.start();
	}
}
