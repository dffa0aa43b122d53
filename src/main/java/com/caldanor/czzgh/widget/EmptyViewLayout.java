/*
 * Shows one of three placeholder panels, for loading, load failure or no data, all inflated from a
 * single layout. Each setState or init call hides every panel, then handleImg and the matching
 * initState overload show the chosen panel. They also adjust its image and description, and init
 * sets its button text too. Buttons in the no-data and load-fail panels report clicks through
 * ButtonClickListener, installed by setButtonClickListener or setButtons. A state other than 0, 1
 * or 2 leaves all three panels hidden.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;

public class EmptyViewLayout extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Holds what inflate returns when given this as parent with attachToRoot true, which is this
	 * layout itself, so lookups through it search all three panels.
	 */
	private View root;
	private LinearLayout loadingLayout;
	private LinearLayout loadFailLayout;
	private LinearLayout noDataLayout;
	/**
	 * These values pick the panel in setState, init and getButton; any other value selects no
	 * panel.
	 */
	public static final int state_loading = 0;
	public static final int state_load_fail = 1;
	public static final int state_no_data = 2;
	
	/**
	 * Only the View overload of initState reads this field; the other overloads take the state as
	 * an argument.
	 */
	private int state = 0;
	private Context mContext;
	
	public EmptyViewLayout(Context context) {
		
		super(context);
		// In the layout editor, inflation and child lookups are skipped, so the panel fields stay
		// null there.
		if(!isInEditMode()){
			initView(context);
			mContext = context;
		}
		
	}

	public EmptyViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()){
			initView(context);
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EmptyViewLayout);
			arr.recycle();
			mContext = context;
		}
	}
	
	private void initView(Context context){
		
		root = LayoutInflater.from(context).inflate(R.layout.empty_view, this,true);
		// The ids map unevenly: layout1 is loading, layout2 is no data and layout3 is load
		// failure, matching button2 and button3 below.
		loadingLayout = (LinearLayout) root.findViewById(R.id.layout1);
		loadFailLayout = (LinearLayout) root.findViewById(R.id.layout3);
		noDataLayout = (LinearLayout) root.findViewById(R.id.layout2);
		// Only the no-data and load-fail buttons get the shared onClick; the loading panel's
		// button1 gets no listener here.
		noDataLayout.findViewById(R.id.button2).setOnClickListener(this);
		loadFailLayout.findViewById(R.id.button3).setOnClickListener(this);
		// Starts in the loading state with the layout's default image and text, because state is 0
		// and 0 means keep the defaults.
		initState(state, 0, 0);
	}
	
	public void setState(int state){
		this.state = state;
		initState(state, 0, 0);
	}
	
	public void setState(final  int state,final int img,final  int des){
		this.state = state;
		initState(state, img, des);
	}
	
	public void setState(final  int state,View view){
		this.state = state;
		initState(view);
	}
	
	/**
	 * 用自定义的view替换当前状态对应的布局内容
	 */
	private void initState(View view){
		// Every panel is hidden first, so afterwards exactly one is visible, or none when state is
		// unknown.
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		if(state==state_loading){
			loadingLayout.setVisibility(View.VISIBLE);
			// Removing all children first drops the built-in image, text and button, so the given
			// view becomes the panel's only child.
			loadingLayout.removeAllViews();
			loadingLayout.addView(view);
		}
		else if(state==state_load_fail){
			loadFailLayout.setVisibility(View.VISIBLE);
			loadFailLayout.removeAllViews();
			loadFailLayout.addView(view);
		}
		else if(state==state_no_data){
			noDataLayout.setVisibility(View.VISIBLE);
			noDataLayout.removeAllViews();
			noDataLayout.addView(view);
		}
	}
		
	
	
	
	/**
	 * Here des is a string resource id: -1 hides the description, 0 keeps the layout's text, and
	 * any other value is passed to setText. For example, setState(state_load_fail, -1, 0) hides
	 * the fail image and leaves its default text.
	 */
	private void initState(final  int state,final int img,final  int des){
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		// handleImg runs after all panels are hidden and shows the matching panel again before
		// changing its image.
		handleImg(state, img);
		if(state==state_loading){
			loadingLayout.setVisibility(View.VISIBLE);
			if(des==-1)
				loadingLayout.findViewById(R.id.des_tv1).setVisibility(View.GONE);
			else if(des != 0){
				TextView desTv = (TextView) loadingLayout.findViewById(R.id.des_tv1);
				desTv.setText(des);
			}
		}
		else if(state==state_load_fail){
			loadFailLayout.setVisibility(View.VISIBLE);
			if(des==-1)
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(View.GONE);
			else if(des != 0){
				TextView desTv = (TextView) loadFailLayout.findViewById(R.id.des_tv3);
				desTv.setText(des);
			}
		}
		else if(state==state_no_data){
			noDataLayout.setVisibility(View.VISIBLE);
			if(des==-1)
				noDataLayout.findViewById(R.id.des_tv2).setVisibility(View.GONE);
			else if(des != 0){
				TextView desTv = (TextView) noDataLayout.findViewById(R.id.des_tv2);
				desTv.setText(des);
			}
		}
	}
	
	/**
	 * 初始化状态
	 * @param state 状态
	 * @param img 图片，默认为0，显示默认样式，-1则隐藏，其他则显示相应资源文件中的图片；
	 * @param des	描述文字，为空则隐藏，否则显示该文字；
	 */
	public void setState(final  int state,final int img,final  String des){
		this.state = state;
		initState(state, img, des);
	}
	
	/**
	 * A null or empty des hides the text. Apart from a non-empty no-data text here, none of these
	 * methods sets a text, image or button view back to VISIBLE.
	 */
	private void initState(final  int state,final int img,final  String des){
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		handleImg(state, img);
		if(state==state_loading){
			loadingLayout.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(des))
				loadingLayout.findViewById(R.id.des_tv1).setVisibility(View.GONE);
			else {
				TextView desTv = (TextView) loadingLayout.findViewById(R.id.des_tv1);
				desTv.setText(des);
			}
		}
		else if(state==state_load_fail){
			loadFailLayout.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(des))
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(View.GONE);
			else {
				TextView desTv = (TextView) loadFailLayout.findViewById(R.id.des_tv3);
				desTv.setText(des);
			}
		}
		else if(state==state_no_data){
			noDataLayout.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(des))
				noDataLayout.findViewById(R.id.des_tv2).setVisibility(View.GONE);
			else {
				TextView desTv = (TextView) noDataLayout.findViewById(R.id.des_tv2);
				desTv.setText(des);
				desTv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * For img, 0 keeps the layout's default, -1 hides the image view, and any other value is set
	 * as the view's background resource, not its image source.
	 */
	private void handleImg(int state,int img){
		if(state==state_loading){
			loadingLayout.setVisibility(View.VISIBLE);
			if(img==-1)
				loadingLayout.findViewById(R.id.img1).setVisibility(View.GONE);
			else if(img != 0){
				loadingLayout.findViewById(R.id.img1).setBackgroundResource(img);
			}
		}
		else if(state==state_load_fail){
			loadFailLayout.setVisibility(View.VISIBLE);
			if(img==-1)
				loadFailLayout.findViewById(R.id.img3).setVisibility(View.GONE);
			else if(img != 0){
				loadFailLayout.findViewById(R.id.img3).setBackgroundResource(img);
			}
		}
		else if(state==state_no_data){
			noDataLayout.setVisibility(View.VISIBLE);
			if(img==-1)
				noDataLayout.findViewById(R.id.img2).setVisibility(View.GONE);
			else if(img != 0){
				noDataLayout.findViewById(R.id.img2).setBackgroundResource(img);
			}
		}
		
	}
	
	/**
	 * 对emptylayout一次性初始化
	 * @param state 状态
	 * @param img 图片，默认为0，显示默认样式，-1则隐藏，其他则显示相应资源文件中的图片；
	 * @param des	描述文字，为空则隐藏，
	 * @param buttonContent	按钮文字，为空则隐藏，
	 */
	public void init(final  int state, final int img,final  String des,final  String buttonContent){
		// The shared state and image logic runs first and the button follows, using the same state
		// switch. Unlike setState, init leaves the state field unchanged, so a later setState(int,
		// View) still uses the earlier state.
		initState(state, img, des);
		if(state==state_loading){
			// A null or empty label hides the panel's button; otherwise only its text is replaced
			// and its visibility is left as it was.
			if(TextUtils.isEmpty(buttonContent))
				loadingLayout.findViewById(R.id.button1).setVisibility(View.GONE);
			else {
				TextView button = (TextView) loadingLayout.findViewById(R.id.button1);
				button.setText(buttonContent);
			}
		}
		else if(state==state_load_fail){
			if(TextUtils.isEmpty(buttonContent))
				loadFailLayout.findViewById(R.id.button3).setVisibility(View.GONE);
			else {
				TextView button = (TextView) loadFailLayout.findViewById(R.id.button3);
				button.setText(buttonContent);
			}
		}
		else if(state==state_no_data){
			if(TextUtils.isEmpty(buttonContent))
				noDataLayout.findViewById(R.id.button2).setVisibility(View.GONE);
			else {
				TextView button = (TextView) noDataLayout.findViewById(R.id.button2);
				button.setText(buttonContent);
			}
		}
	}
	
	public void init(final  int state, final int img,final int desId,final  int buttonContentId){
		// getString resolves both ids right away, so each must name an existing string resource;
		// the resolved text then follows the String rules above.
		init(state, img, mContext.getString(desId), mContext.getString(buttonContentId));
	}

	@Override
	public void onClick(View v) {
		
		// Clicks are dropped while no listener is set; the view id tells which panel's button was
		// pressed.
		if(buttonClickListener!=null){
			switch (v.getId()) {
			
			case R.id.button2:
				buttonClickListener.noDataClickListener(v);
				break;
			case R.id.button3:
				buttonClickListener.loadFailClickListener(v);
				break;
			}
		}
		
	}
	ButtonClickListener buttonClickListener = null;
	public void setButtonClickListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}
	
	
	/**
	 * 返回的文字按钮监听
	 */
	public interface ButtonClickListener{
		void loadFailClickListener(View v);
		void noDataClickListener(View v);
	}
	
	/**
	 * Sets both buttons' labels in one call and replaces any listener set earlier, so passing null
	 * stops click callbacks.
	 */
	public void setButtons(String noDataButtonContent, String loadFailButtonContent,ButtonClickListener buttonClickListener){
		if(TextUtils.isEmpty(noDataButtonContent))
			noDataLayout.findViewById(R.id.button2).setVisibility(View.GONE);
		else {
			TextView button = (TextView) noDataLayout.findViewById(R.id.button2);
			button.setText(noDataButtonContent);
		}
		if(TextUtils.isEmpty(loadFailButtonContent))
			loadFailLayout.findViewById(R.id.button3).setVisibility(View.GONE);
		else {
			TextView button = (TextView) loadFailLayout.findViewById(R.id.button3);
			button.setText(loadFailButtonContent);
		}
		this.buttonClickListener = buttonClickListener;
	}
	
	/**
	 * Returns the load-fail or no-data button so callers can change it; the loading state and
	 * unknown states give null.
	 */
	public TextView getButton(int state){
		if(state == state_load_fail)
			return (TextView) loadFailLayout.findViewById(R.id.button3);
		else if(state == state_no_data)
			return (TextView) noDataLayout.findViewById(R.id.button2);
		return null;
	}
}
