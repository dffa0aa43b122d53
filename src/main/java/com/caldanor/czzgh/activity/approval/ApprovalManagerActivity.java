/*
 * Hosts three tabs, each showing a lazily created ApprovedFragment for the approval form type
 * passed in the start intent. skipApprovalManagerActivity packs formType and a title into the
 * intent. initViews reads formType before it builds the header and the first fragment, because the
 * add button's switch and each fragment's arguments both depend on it. Tab clicks mark the tab
 * selected and replace the content only when a different fragment is chosen. currentFragment
 * tracks the visible fragment so that onActivityResult can forward results to it and let it
 * reload.
 */
package com.caldanor.czzgh.activity.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.car.NewCarActivity;
import com.caldanor.czzgh.activity.chucha.NewChuchaActivity;
import com.caldanor.czzgh.activity.leave.NewLeaveActivity;
import com.caldanor.czzgh.activity.meetingroom.NewMeetingRoomActivity;
import com.caldanor.czzgh.activity.yongcan.NewYongcanActivity;
import com.caldanor.czzgh.utils.SecurityListManager;

public class ApprovalManagerActivity extends BaseFragmentActivity implements OnClickListener {
    /**
     * Form type code from the intent, 0 when absent; the add button ignores 0 and fragments
     * receive it as the string "0".
     */
    private int formType = 0;
    /**
     * The fragment now in fragment_content; onActivityResult forwards results to it.
     */
    private Fragment currentFragment;
    /**
     * The three tab fragments are built on first use in getFragment and then kept, so returning to
     * a tab reuses the same instance and its arguments.
     */
    private ApprovedFragment fragment1;
    private ApprovedFragment fragment2;
    private ApprovedFragment fragment3;
    private TextView myStarted;
    private TextView approved;
    private TextView owner;
    private LinearLayout barItem;
    private TextView txtTitle;
    private ImageView backImageView;
    private TextView txtRight;

    @Override
    @SuppressLint("NewApi")
    public void initViews(Context context, View view) {
        // Must be read before setDefaultFirstFragment runs, because getFragment copies it into the
        // fragment arguments when the fragment is created.
        formType = getIntent().getIntExtra("formType", 0);

        initHead();
        myStarted = (TextView) findViewById(R.id.started_my);
        myStarted.setOnClickListener(this);
        approved = (TextView) findViewById(R.id.approved);
        approved.setOnClickListener(this);
        owner = (TextView) findViewById(R.id.owner);
        owner.setOnClickListener(this);

        //首先显示的是 “我审批的”界面
        setDefaultFirstFragment(R.id.started_my);
    }


    private void initHead() {
        barItem = (LinearLayout) findViewById(R.id.my_savecheck_mume);
        backImageView = (ImageView) barItem.findViewById(R.id.back);
        txtTitle = (TextView) barItem.findViewById(R.id.middle_txt);
        txtRight = (TextView) barItem.findViewById(R.id.right_txt);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(onBackClickListener);
        // Title text comes from the titleStr extra set by skipApprovalManagerActivity.
        txtTitle.setText(getIntent().getStringExtra("titleStr"));
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText(getResources().getString(R.string.button_add));
        txtRight.setVisibility(View.VISIBLE);
        // The add button gets a listener only when the user holds either permission id; otherwise
        // it is still shown, but clicks do nothing.
        if (SecurityListManager.isHaveSecurity("29")
                || SecurityListManager.isHaveSecurity("68")) {//服务申请
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the new-request screen from formType. Four types start with request
                    // code 103, so their result comes back through onActivityResult and on to the
                    // visible fragment. Type 1030 uses plain startActivity, so no result returns
                    // for it. Any other code does nothing.
                    switch (formType) {
                        case 1012://请假申请
                            Intent intentSaveCheck = new Intent(mContext, NewLeaveActivity.class);
                            startActivityForResult(intentSaveCheck, 103);
                            break;
                        case 1004://会议室申请
                            Intent intentMeetingroom = new Intent(mContext, NewMeetingRoomActivity.class);
                            startActivityForResult(intentMeetingroom, 103);
                            break;
                        case 1008:  //用车申请
                            Intent intent1 = new Intent(mContext, NewCarActivity.class);
                            startActivityForResult(intent1, 103);
                            break;
                        case 1031: //用餐申请
                            Intent intent2 = new Intent(mContext, NewYongcanActivity.class);
                            startActivityForResult(intent2, 103);
                            break;
                        case 1030:  //出差申请
                            Intent intent = new Intent();
                            intent.setClass(mContext, NewChuchaActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void bindListener() {
    }

    @Override
    @SuppressLint("NewApi")
    public void initData() {
        // Builds the image fetcher held in the base-class field, with its cache attached.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
    }

    @Override
    public int getLayoutId() {
        // requestWindowFeature is an Android call that only takes effect before the content view
        // is set, so it is made here together with choosing the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_vacate;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        // Each case highlights its tab first, then replaces the content only if that tab's
        // fragment is not already current, so repeated taps on the selected tab start no
        // transaction.
        switch (view.getId()) {
            case R.id.owner:
                setChecked(R.id.owner);
                if (currentFragment != fragment3) {
                    setFragment(getFragment(R.id.owner));
                    currentFragment = fragment3;
                }
                break;
            case R.id.started_my:
                setChecked(R.id.started_my);
                if (currentFragment != fragment1) {
                    setFragment(getFragment(R.id.started_my));
                    currentFragment = fragment1;
                }
                break;
            case R.id.approved:
                setChecked(R.id.approved);
                if (currentFragment != fragment2) {
                    setFragment(getFragment(R.id.approved));
                    currentFragment = fragment2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the cached fragment for a tab, creating it on first request with my_type "1" for
     * owner, "2" for started_my and "3" for approved, plus formType as a string. Any other id
     * returns null.
     */
    private ApprovedFragment getFragment(int itemId) {
        ApprovedFragment f = null;
        switch (itemId) {
            case R.id.owner:
                if (fragment3 == null) {
                    fragment3 = new ApprovedFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("formType", formType + "");
                    bundle.putString("my_type", "1");
                    fragment3.setArguments(bundle);
                }
                f = fragment3;
                break;
            case R.id.started_my:
                if (fragment1 == null) {
                    fragment1 = new ApprovedFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("formType", formType + "");
                    bundle.putString("my_type", "2");
                    fragment1.setArguments(bundle);
                }
                f = fragment1;
                break;
            case R.id.approved:
                if (fragment2 == null) {
                    fragment2 = new ApprovedFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("formType", formType + "");
                    bundle.putString("my_type", "3");
                    fragment2.setArguments(bundle);
                }
                f = fragment2;
                break;
            default:
                break;
        }
        return f;
    }

    /**
     * replace removes whatever fragment sits in fragment_content and adds the given one; commit
     * schedules the transaction rather than running it at once.
     */
    private void setFragment(Fragment fragment) {
        // 得到fragment的事物管理器
        FragmentManager fm = getSupportFragmentManager();
        // 用fragmnet把后面的替换掉
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        // 把这个事物提交
        transaction.commit();
    }

    /**
     * Same steps as a tab click, without the already-current check. Any id other than started_my
     * or approved falls to fragment3.
     */
    @SuppressLint("NewApi")
    private void setDefaultFirstFragment(int itemId) {
        setChecked(itemId);
        setFragment(getFragment(itemId));
        if (itemId == R.id.started_my) {
            currentFragment = fragment1;
        } else if (itemId == R.id.approved) {
            currentFragment = fragment2;
        } else {
            currentFragment = fragment3;
        }
    }

    /**
     * Leaves exactly one of the three tabs selected; an unknown id leaves all three states as they
     * were.
     */
    public void setChecked(int itemID) {
        switch (itemID) {
            case R.id.owner:
                myStarted.setSelected(false);
                approved.setSelected(false);
                owner.setSelected(true);
                break;
            case R.id.started_my:
                myStarted.setSelected(true);
                approved.setSelected(false);
                owner.setSelected(false);
                break;
            case R.id.approved:
                myStarted.setSelected(false);
                approved.setSelected(true);
                owner.setSelected(false);
                break;
            default:
                break;
        }
    }

    private OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Entry point for callers. For example, skipApprovalManagerActivity(ctx, 1008, title) opens
     * the lists, and the add button then opens the car request screen.
     */
    public static void skipApprovalManagerActivity(Context mContext, int formType, String titleStr) {
        Intent intent = new Intent(mContext, ApprovalManagerActivity.class);
        intent.putExtra("formType", formType);
        intent.putExtra("titleStr", titleStr);
        mContext.startActivity(intent);
    }

    /**
     * Requests started by this activity return here rather than to the fragment, so the result is
     * passed on and ApprovedFragment reloads on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
