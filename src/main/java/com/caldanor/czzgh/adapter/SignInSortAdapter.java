/*
 * Builds the rows of a sign-in ranking list from a list of SignInCountResultBean, one row per
 * entry, in list order. getView inflates a new signin_list_item row and wraps its child views in a
 * ViewHolder. It passes both to bindView, which fills in the rank, name, totals and today's
 * sign-in image. The rank shown is the row's position plus one, so whoever supplies the list must
 * already have sorted it.
 */
package com.caldanor.czzgh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.activity.BaseActivity;
import com.caldanor.czzgh.bean.signIn.SignInCountResultBean;

import java.util.List;

public class SignInSortAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read directly by getCount, getItem and bindView. It must be set before
     * the adapter is attached, since getCount dereferences it.
     */
    List<SignInCountResultBean> list;

    /**
     * Overwritten on every bind with position + 1; it keeps no running total across rows.
     */
    private int count = 0;

    // 今日签到
    private String SIGNED = "1";
    private String UNSIGNED = "0";

    public SignInSortAdapter(Context context) {
        this.context = context;
    }

    public SignInSortAdapter(BaseActivity context,
                             List<SignInCountResultBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // every row is inflated fresh, recycled views are not reused
        if (true) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.signin_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(position, convertView, viewHolder);
        return convertView;

    }

    private void bindView(int position, View view, ViewHolder holder) {
        SignInCountResultBean currItem = list.get(position);

        // Example: position 0 shows "1" and position 9 shows "10".
        count = position + 1;

        holder.sort_item.setText(count + "");
        holder.username_item.setText(currItem.getMember_name());
        holder.daycount_item.setText(currItem.getAllTotal());
        holder.mountcount_item.setText(currItem.getMonthtotal());
        // 1为已签到 0为未签到
        if (SIGNED.equals(currItem.getIsSignedToday())) {
            holder.status_item.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.signed));
        } else {
            holder.status_item.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.unsigned));
        }
        // Only the colour of the top three rows is set here. Each row is inflated fresh, so other
        // rows keep the layout's default colour and never inherit a recycled red one.
        if(position < 3){//将前三名高亮显示
            holder.sort_item.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    /**
     * Caches the five child views of one row so bindView does not search for them again. One is
     * built per inflated row and kept in that row's tag.
     */
    static final class ViewHolder {
        public TextView sort_item;
        public TextView username_item;
        public TextView daycount_item;
        public TextView mountcount_item;
        public ImageView status_item;

        public ViewHolder(View view) {
            this.sort_item = (TextView) view.findViewById(R.id.sort_item);
            this.username_item = (TextView) view
                    .findViewById(R.id.username_item);
            this.daycount_item = (TextView) view
                    .findViewById(R.id.daycount_item);
            this.mountcount_item = (TextView) view
                    .findViewById(R.id.mountcount_item);
            this.status_item = (ImageView) view.findViewById(R.id.status_item);
        }
    }

}
