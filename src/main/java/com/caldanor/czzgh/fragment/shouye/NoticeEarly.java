/*
 * Shows a single-choice list of reminder lead times and returns the chosen one to the activity
 * that opened this screen. initViews reads the current choice from the "earlyTimeCount" extra,
 * marks the matching row and fills two fields: a display label and a minute count. onClick updates
 * those same two fields and the check marks as rows are tapped. The back arrow and the system back
 * button both send the two fields back as the result with RESULT_OK and close the screen, so the
 * caller always gets the latest selection, even when nothing changed.
 */
package com.caldanor.czzgh.fragment.shouye;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;

/**
 * Each option has three views: a clickable row, a check-mark image and a label. The selection
 * lives in noticeString and noticeEarlyTimeString, and at most one check mark among the handled
 * options is visible at a time.
 */
public class NoticeEarly extends BaseActivity implements View.OnClickListener{
    private RelativeLayout barItem;
    private ImageView back;
    private TextView title;
    private TextView add;

    private TextView noEarlyText;
    private TextView onTimeNoticeText;
    private TextView fiveMinuteSEarlyText;
    private TextView thirtyMinutesEarlyText;
    private TextView oneHourEarlyText;
    private TextView oneDayEarlyText;
    private TextView twoDaysEarlyText;
    private TextView selfChooseEarlyText;

    private ImageView noEarlyChecked;
    private ImageView onTimeNoticeChecked;
    private ImageView fiveMinuteSEarlyChecked;
    private ImageView thirtyMinutesEarlyChecked;
    private ImageView oneHourEarlyChecked;
    private ImageView oneDayEarlyChecked;
    private ImageView twoDaysEarlyChecked;
    private ImageView selfChooseEarlyChecked;

    private RelativeLayout noEarly;
    private RelativeLayout onTimeNotice;
    private RelativeLayout fiveMinuteSEarly;
    private RelativeLayout thirtyMinutesEarly;
    private RelativeLayout oneHourEarly;
    private RelativeLayout oneDayEarly;
    private RelativeLayout twoDaysEarly;
    private RelativeLayout selfChooseEarly;

    /**
     * The next two public keys are not used inside this class; the returned extras use the literal
     * keys "resultString" and "resultCount".
     */
    public static final String NOTICESTRING = "NOTICESTRING";
    private String noticeString;

    public static final String NOTICEEARLYTIMESTRING = "NOTICEEARLYTIMESTRING";
    private String noticeEarlyTimeString;

    /**
     * Lead times in minutes, stored as strings so they can be compared directly with the incoming
     * extra and sent back unchanged. For example, ONE_DAY_EARLY is 24 × 60 = 1440 and
     * TWO_DAYS_EARLY is 2 × 1440 = 2880. The empty string means no reminder ahead of time, which
     * differs from "0" (remind at the event time).
     */
    private String NO_NOTICE_EARLY          = "";
    private String ON_TIME_NOTICE           = "0";
    private String FIVE_MINUTE_EARLY        = "5";
    private String THIRTY_MINUTE_EARLY      = "30";
    private String ONE_HOUR_EARLY           = "60";
    private String ONE_DAY_EARLY            = "1440";
    private String TWO_DAYS_EARLY           = "2880";

    /**
     * Holds the selection passed in by the caller. It is read only once, in initViews, to set the
     * starting state.
     */
    private String earlyTimeCount = "";

    /**
     * Runs once to build the screen. The header is set up first, then each row is wired to this
     * listener. Finally the incoming value picks which check mark starts visible and sets the
     * starting result fields.
     */
    @Override
    public void initViews(Context context, View contentView) {
        initHead();

        // The extra can be missing, in which case earlyTimeCount becomes null. The check below
        // handles that case.
        Intent intent = getIntent();
        earlyTimeCount = intent.getStringExtra("earlyTimeCount");

        // All rows share one listener, and onClick tells them apart by view id. The self-choose
        // row is registered here too, but onClick has no case for it, so taps on it fall to the
        // default branch.
        noEarly = (RelativeLayout) findViewById(R.id.no_notice_early);
        noEarly.setOnClickListener(this);

        onTimeNotice = (RelativeLayout) findViewById(R.id.on_time_notice);
        onTimeNotice.setOnClickListener(this);

        fiveMinuteSEarly = (RelativeLayout) findViewById(R.id.five_minute_early);
        fiveMinuteSEarly.setOnClickListener(this);

        thirtyMinutesEarly = (RelativeLayout) findViewById(R.id.thirty_minute_early);
        thirtyMinutesEarly.setOnClickListener(this);

        oneHourEarly = (RelativeLayout) findViewById(R.id.one_hour_early);
        oneHourEarly.setOnClickListener(this);

        oneDayEarly = (RelativeLayout) findViewById(R.id.one_day_early);
        oneDayEarly.setOnClickListener(this);

        twoDaysEarly = (RelativeLayout) findViewById(R.id.two_days_early);
        twoDaysEarly.setOnClickListener(this);

        selfChooseEarly = (RelativeLayout) findViewById(R.id.self_choose_early);
        selfChooseEarly.setOnClickListener(this);

        // Check marks are found before the selection block below because that block shows or hides
        // them.
        noEarlyChecked = (ImageView) findViewById(R.id.no_notice_early_checked);
        onTimeNoticeChecked = (ImageView) findViewById(R.id.on_time_notice_checked);
        fiveMinuteSEarlyChecked = (ImageView) findViewById(R.id.five_minute_early_checked);
        thirtyMinutesEarlyChecked = (ImageView) findViewById(R.id.thirty_minute_early_checked);
        oneHourEarlyChecked = (ImageView) findViewById(R.id.one_hour_early_checked);
        oneDayEarlyChecked = (ImageView) findViewById(R.id.one_day_early_checked);
        twoDaysEarlyChecked = (ImageView) findViewById(R.id.two_days_early_checked);
        selfChooseEarlyChecked = (ImageView) findViewById(R.id.self_choose_early_checked);


        // Labels are read at selection time, so the returned label follows whatever text the
        // layout or its string resources give each row.
        noEarlyText = (TextView) findViewById(R.id.no_notice_early_text);
        onTimeNoticeText = (TextView) findViewById(R.id.on_time_notice_text);
        fiveMinuteSEarlyText = (TextView) findViewById(R.id.five_minute_early_text);
        thirtyMinutesEarlyText = (TextView) findViewById(R.id.thirty_minute_early_text);
        oneHourEarlyText = (TextView) findViewById(R.id.one_hour_early_text);
        oneDayEarlyText = (TextView) findViewById(R.id.one_day_early_text);
        twoDaysEarlyText = (TextView) findViewById(R.id.two_days_early_text);
        selfChooseEarlyText = (TextView) findViewById(R.id.self_choose_early_text);

        // NO_NOTICE_EARLY.equals is called on the constant, so a null earlyTimeCount does not
        // throw. Null and "" both select the no-reminder row. For example, a missing extra gives
        // noticeString the no-reminder label and noticeEarlyTimeString "".
        if(NO_NOTICE_EARLY.equals(earlyTimeCount) || earlyTimeCount == null){
            noEarlyChecked.setVisibility(View.VISIBLE);
            onTimeNoticeChecked.setVisibility(View.GONE);
            fiveMinuteSEarlyChecked.setVisibility(View.GONE);
            thirtyMinutesEarlyChecked.setVisibility(View.GONE);
            oneHourEarlyChecked.setVisibility(View.GONE);
            oneDayEarlyChecked.setVisibility(View.GONE);
            twoDaysEarlyChecked.setVisibility(View.GONE);
            noticeString = noEarlyText.getText().toString();
            // The empty count is kept for this row, so the caller gets back "" rather than the
            // label text.
            noticeEarlyTimeString = "";
        } else {
            // Each branch hides the other six check marks and shows one, so the screen never
            // starts with two rows checked. If the value matches none of the constants, for
            // example "15", no branch runs. Then no check mark is changed here, and both result
            // fields stay null until a row is tapped.
            if(ON_TIME_NOTICE.equals(earlyTimeCount)){
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.VISIBLE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = onTimeNoticeText.getText().toString();
                // earlyTimeCount already equals the matched constant here, so storing it gives the
                // same string onClick would store for this row.
                noticeEarlyTimeString = earlyTimeCount;
            } else if(FIVE_MINUTE_EARLY.equals(earlyTimeCount)){
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.VISIBLE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = fiveMinuteSEarlyText.getText().toString();
                noticeEarlyTimeString = earlyTimeCount;
            } else if(THIRTY_MINUTE_EARLY.equals(earlyTimeCount)){
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.VISIBLE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = thirtyMinutesEarlyText.getText().toString();
                noticeEarlyTimeString = earlyTimeCount;
            } else if(ONE_HOUR_EARLY.equals(earlyTimeCount)){
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.VISIBLE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = oneHourEarlyText.getText().toString();
                noticeEarlyTimeString = earlyTimeCount;
            } else if(ONE_DAY_EARLY.equals(earlyTimeCount)){
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.VISIBLE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = oneDayEarlyText.getText().toString();
                noticeEarlyTimeString = earlyTimeCount;
            } else if(TWO_DAYS_EARLY.equals(earlyTimeCount)){
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.VISIBLE);
                noticeString = twoDaysEarlyText.getText().toString();
                noticeEarlyTimeString = earlyTimeCount;
            }
        }
    }

    /**
     * Reuses a shared title-bar layout. Only the left arrow and the title are shown, and the right
     * text view is hidden because this screen has nothing to add.
     */
    private void initHead() {
        barItem = findViewById(R.id.notice_early_mume);
        back = barItem.findViewById(R.id.left_image);
        title = barItem.findViewById(R.id.middle_name);
        add = barItem.findViewById(R.id.right_title);

        back.setVisibility(View.VISIBLE);
        // The back arrow uses this same listener, and its id R.id.left_image is one of the onClick
        // cases, where it returns the result.
        back.setOnClickListener(this);
        title.setText(getResources().getString(R.string.set_notice_time));
        title.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
    }

    /**
     * Empty because initViews already registers every listener this screen uses.
     */
    @Override
    public void bindListener() {

    }

    /**
     * Empty because all starting state comes from the launching intent, which initViews reads.
     */
    @Override
    public void initData() {

    }

    /**
     * Besides returning the layout, this sets window options. Android requires
     * requestWindowFeature to be called before the content view is added, so these calls must stay
     * ahead of any setContentView that uses the returned id.
     */
    @Override
    public int getLayoutId() {
        //屏蔽键盘
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_notice_early;
    }

    /**
     * One handler for the back arrow and the option rows. Each option case repeats the same
     * pattern: show its own check mark, hide the other six, then store its label and its minute
     * string.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_image:
                // The extras are read by whichever activity started this one for a result.
                // setResult hands this intent back to that caller, so the class named here does
                // not decide who receives it.
                Intent intent = new Intent(NoticeEarly.this,SelectClock.class);
                intent.putExtra("resultString",noticeString);
                intent.putExtra("resultCount",noticeEarlyTimeString);
                setResult(RESULT_OK,intent);
                // finish comes after setResult so the result is already set when the screen
                // closes.
                finish();
                break;

            // Matches the no-reminder state built in initViews: its label is stored with an empty
            // count.
            case R.id.no_notice_early:
                noEarlyChecked.setVisibility(View.VISIBLE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = noEarlyText.getText().toString();
                noticeEarlyTimeString = "";
                break;

            // From here on, each case stores the named constant, not the label. So the count the
            // caller receives is always one of "0", "5", "30", "60", "1440" or "2880".
            case R.id.on_time_notice:
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.VISIBLE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = onTimeNoticeText.getText().toString();
                noticeEarlyTimeString = ON_TIME_NOTICE;
                break;

            case R.id.five_minute_early:
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.VISIBLE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = fiveMinuteSEarlyText.getText().toString();
                noticeEarlyTimeString = FIVE_MINUTE_EARLY;
                break;

            case R.id.thirty_minute_early:
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.VISIBLE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = thirtyMinutesEarlyText.getText().toString();
                noticeEarlyTimeString = THIRTY_MINUTE_EARLY;
                break;

            case R.id.one_hour_early:
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.VISIBLE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = oneHourEarlyText.getText().toString();
                noticeEarlyTimeString = ONE_HOUR_EARLY;
                break;

            case R.id.one_day_early:
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.VISIBLE);
                twoDaysEarlyChecked.setVisibility(View.GONE);
                noticeString = oneDayEarlyText.getText().toString();
                noticeEarlyTimeString = ONE_DAY_EARLY;
                break;

            // The largest lead time offered by the handled rows is 2880 minutes, which is two
            // days.
            case R.id.two_days_early:
                noEarlyChecked.setVisibility(View.GONE);
                onTimeNoticeChecked.setVisibility(View.GONE);
                fiveMinuteSEarlyChecked.setVisibility(View.GONE);
                thirtyMinutesEarlyChecked.setVisibility(View.GONE);
                oneHourEarlyChecked.setVisibility(View.GONE);
                oneDayEarlyChecked.setVisibility(View.GONE);
                twoDaysEarlyChecked.setVisibility(View.VISIBLE);
                noticeString = twoDaysEarlyText.getText().toString();
                noticeEarlyTimeString = TWO_DAYS_EARLY;
                break;
            // Ids not listed above, including the self-choose row, change neither the marks nor
            // the result fields.
            default:
                break;
        }
    }

    /**
     * Does the same as the back arrow, so the hardware or gesture back also returns the current
     * selection with RESULT_OK. Without this override, leaving by the system back would return no
     * data.
     */
    @Override
    public void onBackPressed() {
        // If the screen opened with a value that matches no constant and no row was tapped, both
        // extras here are null.
        Intent intent = new Intent(NoticeEarly.this,SelectClock.class);
        intent.putExtra("resultString",noticeString);
        intent.putExtra("resultCount",noticeEarlyTimeString);
        setResult(RESULT_OK,intent);
        finish();
    }
}
