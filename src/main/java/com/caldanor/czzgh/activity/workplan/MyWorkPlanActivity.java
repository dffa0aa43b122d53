/*
 * Shows the user's work plans on two tabs, one for plans they submitted and one for plans awaiting
 * their approval, and swaps a MySubmitFragment or MyPublishFragment into fragment_contents. Each
 * fragment gets the currently selected date as its "time" argument. initViews reads the launch
 * extras, sets the date to today and shows the starting tab. A tab click or a date change replaces
 * the shown fragment with a fresh one. currentFragment records which of the two fragment fields is
 * on screen, and both onClick and setDateChange decide what to rebuild by comparing against it.
 */
package com.caldanor.czzgh.activity.workplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.caldanor.czzgh.BaseFragmentActivity;
import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.DateUtil;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;

/**
 * @ClassName: MyWorkPlanActivity
 * @Description: 工作计划：我提交的、待我审批的
 */
public class MyWorkPlanActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Tab labels; their selected state is driven only through setChecked so exactly one looks
     * active.
     */
    private TextView myStarted, approved;
    private MySubmitFragment mySubmitFragment;
    private MyPublishFragment myPublishFragment;

    private TimePickerShow timePickerShow;

    private TextView txtTitle, txtRight;
    private ImageView backImageView, add_plan;
    /**
     * Holds the same reference as mySubmitFragment or myPublishFragment, and identity comparison
     * with those fields tells which tab is shown.
     */
    private Fragment currentFragment;
    /**
     * Always a yyyy-MM-dd string, copied into every new fragment's arguments under "time".
     */
    private String time = "";//用于传递当前选择的日期
    private String id = "";
    /**
     * Stays -1 when the activity starts without extras; with extras but no "type" key, getInt
     * yields 0.
     */
    private int type = -1;

    /**
     * "submit" opens the submitted-plans tab; setDefaultFirstFragment treats any other value as
     * the approval tab.
     */
    private String defaultFra = "submit";

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_myplan;
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews(Context context, View root) {
        initHead();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The two-argument getString keeps "submit" when the key is missing, while the plain
            // getString on the next line yields null for a missing "id".
            defaultFra = bundle.getString("defaultFra", defaultFra);
            id = bundle.getString("id");
            type = getIntent().getExtras().getInt("type");
        }
        myStarted = (TextView) findViewById(R.id.started_my);
        myStarted.setOnClickListener(this);
        approved = (TextView) findViewById(R.id.approved_my);
        approved.setOnClickListener(this);
        timePickerShow = new TimePickerShow(mContext);
        // Set after initHead so it replaces the "日期" placeholder, and before
        // setDefaultFirstFragment so the first fragment receives today's date.
        time = DateUtil.getCurrentDateString("yyyy-MM-dd");
        txtRight.setText(time);

        add_plan = (ImageView) findViewById(R.id.add_plan);
        add_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWorkPlanActivity.this, NewWorkPlanActivity.class);
                startActivity(intent);
            }
        });
        // Called last because it reads time, id and the tab views set up above.
        setDefaultFirstFragment(defaultFra);
    }

    private void initHead() {
        backImageView = (ImageView) findViewById(R.id.back);
        txtTitle = (TextView) findViewById(R.id.middle_txt);
        txtRight = (TextView) findViewById(R.id.right_txt);

        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(onBackClickListener);
        txtTitle.setText("工作计划");
        txtTitle.setVisibility(View.VISIBLE);
        txtRight.setText("日期");
        txtRight.setVisibility(View.INVISIBLE);

        // This EditText is never added to the layout; it only receives the picked date, and its
        // watcher forwards each change to setDateChange.
        final EditText editText = new EditText(mContext);
        // Text is set before the watcher is attached, so this initial value does not trigger
        // setDateChange before any fragment exists.
        editText.setText(DateUtil.getCurrentDateString("yyyy-MM-dd"));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDateChange(s.toString());
            }
        });

        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date into editText, which fires afterTextChanged
                // and so setDateChange.
                timePickerShow.datePickerAlertDialog(editText);
            }
        });
    }

    @SuppressLint("NewApi")
    public void setDateChange(String timeStr) {
        time = timeStr;
        txtRight.setText(time);
        if(currentFragment == mySubmitFragment){
            mySubmitFragment = new MySubmitFragment();
            FragmentTransaction mtransaction = getSupportFragmentManager().beginTransaction();
            mtransaction.replace(R.id.fragment_contents,mySubmitFragment);

            Bundle bundle = new Bundle();
            bundle.putString("time", time);  // 传递时间
            mySubmitFragment.setArguments(bundle);

            mtransaction.commit();
            currentFragment = mySubmitFragment;
        }

        if(currentFragment == myPublishFragment){
            myPublishFragment = new MyPublishFragment();
            FragmentTransaction mtransaction = getSupportFragmentManager().beginTransaction();
            mtransaction.replace(R.id.fragment_contents,myPublishFragment);

            // Only "time" is passed here; "id" is passed only by setDefaultFirstFragment.
            Bundle b = new Bundle();
            b.putString("time", time);  // 传递时间
            myPublishFragment.setArguments(b);

            mtransaction.commit();
            currentFragment = myPublishFragment;
        }
    }


    @Override
    public void bindListener() {

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        FragmentTransaction mtransaction;
        switch (view.getId()) {
            case R.id.started_my:
                // The add-plan button is visible only on the submitted-plans tab.
                add_plan.setVisibility(View.VISIBLE);
                // 更新标签选中状态
                setChecked(R.id.started_my);

                // Re-clicking the active tab updates the selection styling but keeps the existing
                // fragment and its data.
                if(currentFragment == mySubmitFragment){
                    return;
                }else{
                    // Switching tabs always creates a new fragment, so it loads with the date
                    // currently held in time.
                    mySubmitFragment = new MySubmitFragment();
                    mtransaction = getSupportFragmentManager().beginTransaction();
                    mtransaction.replace(R.id.fragment_contents,mySubmitFragment);

                    Bundle b = new Bundle();
                    b.putString("time", time);  // 传递时间
                    mySubmitFragment.setArguments(b);

                    mtransaction.commit();
                    currentFragment = mySubmitFragment;
                }
                break;
            case R.id.approved_my:
                add_plan.setVisibility(View.INVISIBLE);
                // 更新标签选中状态
                setChecked(R.id.approved_my);

                if(currentFragment == myPublishFragment){
                    return;
                }else{
                    myPublishFragment = new MyPublishFragment();
                    mtransaction = getSupportFragmentManager().beginTransaction();
                    mtransaction.replace(R.id.fragment_contents,myPublishFragment);

                    Bundle b = new Bundle();
                    b.putString("time", time);  // 传递时间
                    myPublishFragment.setArguments(b);

                    mtransaction.commit();
                    currentFragment = myPublishFragment;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void initData() {
        // mImageFetcher comes from the base class; the cache is attached to this activity.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
    }


    @SuppressLint("NewApi")
    private void setDefaultFirstFragment(String defaultFra) {
        FragmentTransaction ft;
        if(defaultFra.equals("submit")){
            mySubmitFragment = new MySubmitFragment();
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_contents, mySubmitFragment);

            Bundle b = new Bundle();
            b.putString("time", time);  // 传递时间
            mySubmitFragment.setArguments(b);

            ft.commit();
            currentFragment = mySubmitFragment;
            setChecked(R.id.started_my);
        }else{
            myPublishFragment = new MyPublishFragment();
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_contents, myPublishFragment);

            Bundle b = new Bundle();
            b.putString("time", time);  // 传递时间
            b.putString("id", id);
            myPublishFragment.setArguments(b);

            ft.commit();
            currentFragment = myPublishFragment;
            setChecked(R.id.approved_my);
        }

    }

    /**
     * 更新两个标签的选中状态
     */
    public void setChecked(int item) {
        // Any id other than the two tabs leaves both selection states unchanged.
        switch (item) {
            case R.id.started_my:
                myStarted.setSelected(true);
                approved.setSelected(false);
                break;
            case R.id.approved_my:
                myStarted.setSelected(false);
                approved.setSelected(true);
                break;
            default: break;
        }

    }

    /**
     * Builds a launch intent that opens on the approval tab with the given id and type. Being
     * static with parameters, it does not override the instance getIntent() used in initViews.
     */
    public static Intent getIntent(Context context, String id, int type){
        Intent intent= new Intent(context, MyWorkPlanActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("defaultFra", "publish");
        intent.putExtra("type", type);
        return intent;
    }
}
