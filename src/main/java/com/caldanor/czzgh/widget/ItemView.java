/*
 * Reusable form row with a title on the left and an EditText value on the right, set up from
 * ItemViewStyle attributes. The type attribute read in initView decides what bindListener wires.
 * Type 0 leaves free input, 1 fills in today's date and opens a time picker, 2 opens a
 * SelectDialog over the list from setDatas, and 3 forwards taps to the row's own click. initView
 * must run before bindListener because the listener depends on type. Callers read results with
 * getValue or getSelectValue and check required rows with checkValue.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.GZCStaticDataManager;
import com.caldanor.czzgh.utils.ShowUtils;
import com.caldanor.czzgh.utils.Utils;
import com.caldanor.czzgh.utils.timePicket.TimePickerShow;
import com.caldanor.czzgh.views.SelectDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 描述：可复用的表单项view；有选择，输入，时间等
 */
public class ItemView extends RelativeLayout{

	private View root;
	private TextView title_tv;//左面的标题展示
	public EditText value_et;//右面的内容展示
	private View arrow;//箭头的显示
	private View top_line;//线条的展示
	private int type = 0;//类型，0为输入，1为时间，2为选择，3为点击
	private boolean isMust = true ;//是否必填
	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context, attrs);
		bindListener();
	}
	
	private void initView(Context context, AttributeSet attrs) {
		
		 // Given this as parent, inflate returns this row, so root is the ItemView itself and
		 // root.performClick below fires the row's own listener.
		 root = LayoutInflater.from(context).inflate(R.layout.item_view_layout, this);
		 top_line = root.findViewById(R.id.top_line);
		 title_tv = (TextView) root.findViewById(R.id.title_tv);
		 value_et = (EditText) root.findViewById(R.id.value_et);
		 arrow = root.findViewById(R.id.arrow);
		// 获得这个控件对应的属性。
		TypedArray a = context.obtainStyledAttributes(attrs,
						R.styleable.ItemViewStyle);
		
		// The numbers are positions in ItemViewStyle; both colors default to black when the
		// attribute is absent.
		int titleColor = a.getColor(0, Color.parseColor("#000000"));
		title_tv.setTextColor(titleColor);
		
		int valueColor = a.getColor(1, Color.parseColor("#000000"));
		value_et.setTextColor(valueColor);
		
		// The number read is in pixels, and the default of 15 is converted from 15sp.
		float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		float titleSize = a.getDimension(2, defaultSize);
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		
		float valueSize = a.getDimension(3, defaultSize);
		value_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
		
		// The top line shows unless attribute 5 is false, while the arrow from attribute 4 stays
		// hidden unless it is true.
		boolean isLineVisiable = a.getBoolean(5, true);
		if(isLineVisiable){
			top_line.setVisibility(View.VISIBLE);
		}else{
			top_line.setVisibility(View.GONE);
		}
		
		boolean isArrowVisiable = a.getBoolean(4, false);
		if(isArrowVisiable){
			arrow.setVisibility(View.VISIBLE);
		}else{
			arrow.setVisibility(View.GONE);
		}
		String titleStr = a.getString(8);
		title_tv.setText(titleStr);
		
		String valueHintStr = a.getString(9);
		value_et.setHint(valueHintStr);
		
		// For non-input types, the EditText is made unfocusable so a tap goes to the picker or
		// dialog instead of the keyboard; type 1 also pre-fills the current date.
		type = a.getInt(6, 0);
		if(type == 1){
			Date date=new Date();
			String dateString = Utils.getDateString(date);
			value_et.setText(dateString);
			value_et.setFocusable(false);
		}else if(type == 2){
			value_et.setFocusable(false);
		}else if(type == 3){
			value_et.setFocusable(false);
		}
		// Rows are required unless attribute 10 is false; checkValue reads this.
		isMust = a.getBoolean(10,true);
		
		// Only input type 1 changes the keyboard, to numbers; 0 or other values keep the layout's
		// input type.
		int inputtype = a.getInt(11,0);
		if(inputtype == 1){
			value_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		// 完成一些内存的回收。
		a.recycle();
	}
	
	/**
	 * 页面跳转list<ValueItem>的数据源 + 是否是单选 封装集合
	 * 
	 */
	ArrayList<GZCStaticDataManager.ValueItem> datas = new ArrayList<>();
	/**
	 * These are read at tap time and passed to SelectDialog, so a setDatas call before the tap
	 * takes effect.
	 */
	boolean isSingleSelection = false;
	boolean isShowEdittext = false;
	/**
	 * 设置数据源
	 * @param datas 
	 * @param isSingleSelection 是否是单选
	 */
	public void setDatas(ArrayList<GZCStaticDataManager.ValueItem> datas ,boolean isSingleSelection) {
		this.datas = datas;
		this.isSingleSelection = isSingleSelection;
	}
	
	/**
	 * 设置数据源
	 * @param datas 
	 * @param isSingleSelection 是否是单选
	 * @param isShowEdittext 是否有输入框
	 */
	public void setDatas(ArrayList<GZCStaticDataManager.ValueItem> datas ,boolean isSingleSelection ,boolean isShowEdittext) {
		this.datas = datas;
		this.isSingleSelection = isSingleSelection;
		this.isShowEdittext = isShowEdittext;
	}

	/**
	 * Runs once from the constructor; type 0 gets no listener and stays plain text input.
	 */
	private void bindListener() {
		if(type == 1){
			value_et.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//时间的弹出窗口
					TimePickerShow time=new TimePickerShow(mContext);
					// Each tap builds a fresh TimePickerShow and hands it the value EditText plus
					// a new TextView that is not attached anywhere.
					time.timePickerAlertDialog(value_et,new TextView(mContext));
				}
			});
		}else if(type == 2){
			//弹出所选的
			value_et.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SelectDialog dialog = new SelectDialog();
					dialog.setBackInterface(new SelectDialog.BackInterface() {
						
						@Override
						public void getValue(ArrayList<GZCStaticDataManager.ValueItem> datas) {
							
							// Both buffers are rebuilt from the chosen items, s from the int_id
							// values and s_name from the display texts, joined by commas. Say the
							// items have ids 3 and 7 and values "A" and "其他", with valueTemp "X",
							// and isShowEdittext is true: s becomes "3,7" and s_name becomes
							// "A,X".
							s = new StringBuffer();
							s_name = new StringBuffer();
							for (int i = 0; i < datas.size(); i++) {
								if (i == datas.size() - 1) {
									s.append(datas.get(i).int_id);
									if (isShowEdittext
											&& "其他".equals(datas.get(i).value)) {
										s_name.append(datas.get(i).valueTemp);
									} else {
										s_name.append(datas.get(i).value);
									}
								} else {
									s.append(datas.get(i).int_id)
											.append(",");
									if (isShowEdittext
											&& "其他".equals(datas.get(i).value)) {
										s_name.append(datas.get(i).valueTemp)
												.append(",");
									} else {
										s_name.append(datas.get(i).value)
												.append(",");
									}
								}
							}

							// Only the names are shown in the field; the id list stays in s.
							value_et.setText(s_name);
							
						}
					});
					dialog.showSelectDialog(mContext, datas,isSingleSelection,isShowEdittext);
				}
			});
		}else if(type == 3){
			value_et.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					root.performClick();
				}
			});
		}
		
	}
	
	/**
	 * The last selection is kept here; both buffers start empty, so getSelectValue returns an
	 * empty string until the dialog reports a choice.
	 */
	StringBuffer s = new StringBuffer();
	StringBuffer s_name = new StringBuffer();
	private Context mContext;
	
	/**
	 * 获取输入框的内容
	 * @return
	 */
	public String getValue(){
		String returnStr = value_et.getText().toString();
		return returnStr;
		
	}
	
	/**
	 * 获取选择框的内容
	 * @return
	 */
	public String getSelectValue(){
		String returnStr = s_name.toString();
		return returnStr;
	}
	
	/**
	 * 判断控件的值是否为空
	 * @return
	 */
	public boolean checkValue(){
		// Only required rows are checked. An empty value shows a toast of the title followed by
		// "不能为空" and returns false, while optional rows always pass.
		boolean  check = true;
		String returnStr = getValue();
		if(isMust ){
			if(TextUtils.isEmpty(returnStr)){
				check = false;
				ShowUtils.showToast(title_tv.getText()+"不能为空");
			}
		}
		return check;
	}
	

	public void setValue(String value) {
		value_et.setText(value);
	}
	
	public void setValueEditable(boolean editable) {
		// This disables the EditText rather than changing its focusability, so the type listeners
		// on it no longer get click callbacks.
		value_et.setEnabled(editable);
	}
	
	public void setArrowVisiable(boolean isArrowVisiable){
		if(isArrowVisiable){
			arrow.setVisibility(View.VISIBLE);
		}else{
			arrow.setVisibility(View.GONE);
		}
	}

}
