/*
 * Bottom-bar button made of an icon, a label and a count badge, with icon, text, text size and
 * colour read from the Bottom_button XML attributes. Only the AttributeSet constructor inflates
 * the layout; setCount then shows or hides the badge.
 */
package com.caldanor.czzgh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.czzgh.R;

public class BottomButton extends LinearLayout {

    private Context mContext = null;
    private ImageView mImageView = null;
    private TextView mTextView = null;
    private TextView mCountTextView = null;

    public BottomButton(Context context) {
        super(context);
        this.mContext = context;
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.bottom_button_layout, this, true);
        mImageView = (ImageView) parentView.findViewById(R.id.image_iamge_text);
        mTextView = (TextView) parentView.findViewById(R.id.text_iamge_text);
        mCountTextView = (TextView) parentView.findViewById(R.id.count_tv);
        readStyleParameters(mContext, attrs);
    }

    /**
     * 设置数量
     */
    public void setCount(int count) {
        // The null check covers the Context-only constructor, which never inflates the badge.
        if (mCountTextView != null) {
            // Zero or negative hides the badge. 1 to 99 show the number and anything larger shows
            // "99+", so 99 gives "99" and 150 gives "99+".
            if (count > 0) {
                if (count > 99) {
                    mCountTextView.setText("99+");
                } else {
                    mCountTextView.setText("" + count);
                }
                mCountTextView.setVisibility(View.VISIBLE);
            } else {
                mCountTextView.setVisibility(View.GONE);
            }
        }
    }

    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.Bottom_button);
        try {
            // attribute indices: 0 src, 1 text, 2 textSize, 3 textColor
            int textSize = a.getDimensionPixelSize(2, 0);

            mImageView.setImageDrawable(a.getDrawable(0));
            // The size is applied in raw pixels, since getDimensionPixelSize has already converted
            // it; a missing attribute gives 0.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTextView.setText(a.getString(1));
            // Without textColor the label falls back to the white colour resource.
            mTextView.setTextColor(a.getColor(3, context.getResources().getColor(R.color.white)));
        } finally {
            // Recycling in finally releases the TypedArray even if one of the setters throws.
            a.recycle();
        }
    }

}
