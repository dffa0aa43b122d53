/*
 * Shows a prompt dialog listing ValueItem entries that the user ticks, either one at a time or
 * several, and passes the ticked entries to a registered BackInterface when confirm is pressed.
 * Selection state lives in each item's select flag, so the caller's list is changed in place and
 * the adapter reads it back through getSelectedItems. With the edit-text option on, the "其他" entry
 * shows a text field while ticked, and typed text is kept in that item's valueTemp.
 * setBackInterface must be called before confirm for a result to be delivered.
 */
package com.caldanor.czzgh.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.czzgh.R;
import com.caldanor.czzgh.utils.GZCStaticDataManager;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog {

    /**
     * Receiver of the confirmed selection; while it is null, confirm has no effect.
     */
    BackInterface mBackInterface = null;

    /**
     * Overload that never shows the free-text field for the "其他" entry.
     */
    public  void showSelectDialog(final Context mContext, ArrayList<GZCStaticDataManager.ValueItem> arrayList,
                                  final boolean isSingleSelection) {
        showSelectDialogO(mContext, arrayList, isSingleSelection, false);
    }

    public  void showSelectDialog(final Context mContext, ArrayList<GZCStaticDataManager.ValueItem> arrayList,
                                  final boolean isSingleSelection, boolean isShowEdittext) {
        showSelectDialogO(mContext, arrayList, isSingleSelection, isShowEdittext);
    }

    /**
     * 显示选择
     */
    public  void showSelectDialogO(Context mContext, ArrayList<GZCStaticDataManager.ValueItem> arrayList,
                                    final boolean isSingleSelection, final boolean isShowEdittext) {
        final MyPromptDialog noMoneyDialog = new MyPromptDialog(mContext);
        noMoneyDialog.setTitle("请选择");
        noMoneyDialog.SetTitleIcon(R.drawable.conform_head_icon);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select, null);
        ListView xListView = (ListView) view.findViewById(R.id.xListView);
        // The adapter wraps the caller's list itself, so ticks made here stay on those ValueItem
        // objects and show again if the same list is passed in later.
        final Adapter adapter = new Adapter(mContext, arrayList);
        adapter.setIsSingleSelection(isSingleSelection);
        adapter.setIsShowEdittext(isShowEdittext);
        xListView.setAdapter(adapter);
        noMoneyDialog.setCustomView(view);
        noMoneyDialog.setConfirmButtonText(R.string.confirm);
        noMoneyDialog.setButtonVisiableModel(MyPromptDialog.BOTH_BUTTON_VISIABLE);
        // In this listener only cancel calls dismissDialog; confirm just hands over the ticked
        // items.
        noMoneyDialog.setClickListener(new MyPromptDialog.ClickListener() {
            @Override
            public void confirmButtonClick(View view) {
                if (mBackInterface != null) {
                    // The list can be empty when nothing is ticked; it is rebuilt on every
                    // confirm.
                    mBackInterface.getValue(adapter.getSelectedItems());
                }
            }

            @Override
            public void cancelButtonClick(View view) {
                noMoneyDialog.dismissDialog();
            }

            @Override
            public void backKeyClick(DialogInterface dialog) {

            }
        });
        noMoneyDialog.showDialog();
    }

    /**
     * Renders the shared ValueItem list as rows with a tick icon and, in edit-text mode, a text
     * field for "其他". Row clicks change the items' select flags and then redraw.
     */
    class Adapter extends BaseAdapter {
        private Context context;
        List<GZCStaticDataManager.ValueItem> items;
        private LayoutInflater layoutInflater;
        /**
         * Defaults are multi-select and no text field; showSelectDialogO sets both before the
         * adapter is attached to the ListView.
         */
        private boolean isSingleSelection = false;
        private boolean isShowEdittext = false;

        public Adapter(Context context, List<GZCStaticDataManager.ValueItem> items) {
            this.context = context;
            this.items = items;

            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * 是否单选
         */
        public void setIsSingleSelection(boolean isSingleSelection) {
            this.isSingleSelection = isSingleSelection;
        }

        public void setIsShowEdittext(boolean isShowEdittext) {
            this.isShowEdittext = isShowEdittext;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cached child views of a recycled row, plus the TextWatcher currently on its EditText, so
         * the watcher can be detached when the row is reused for another item.
         */
        class ViewHolder {
            ImageView avatar;
            TextView name;
            EditText value;
            ImageView select;
            TextWatcher watcher;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.dialog_select_list_item, null);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.head_iv);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.value = (EditText) convertView.findViewById(R.id.value);
                viewHolder.select = (ImageView) convertView.findViewById(R.id.select);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final GZCStaticDataManager.ValueItem memberBean = items.get(position);
            viewHolder.name.setText(memberBean.value);
            // The text field is visible only when the row is ticked, edit-text mode is on and the
            // value is exactly "其他". INVISIBLE rather than GONE keeps the row's space unchanged.
            if (memberBean.select) {
                viewHolder.select.setImageResource(R.drawable.contact_selected);
                if (isShowEdittext && "其他".equals(memberBean.value)) {
                    viewHolder.value.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.value.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.select.setImageResource(R.drawable.contact_disselect);
                viewHolder.value.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind so it captures the item this recycled row now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Single mode clears every flag, then sets the tapped one, so tapping an
                    // already ticked row keeps it ticked; multi mode toggles. Example with A
                    // ticked and B not: in single mode, tapping B leaves only B ticked; in multi
                    // mode, both end up ticked.
                    if (isSingleSelection) {
                        for (GZCStaticDataManager.ValueItem bean : items) {
                            bean.select = false;
                        }
                        memberBean.select = true;
                    } else {
                        if (memberBean.select) {
                            memberBean.select = false;
                        } else {
                            memberBean.select = true;
                        }
                    }
                    // Redraws all rows so the icons and text fields follow the new flags.
                    notifyDataSetChanged();

                }
            });

            // The old watcher must go first: it captured the previous item, so setText below or
            // later typing would otherwise write into that item's valueTemp.
            if (viewHolder.watcher != null) {
                viewHolder.value.removeTextChangedListener(viewHolder.watcher);
                viewHolder.watcher = null;
            }
            // Text is restored from valueTemp before the new watcher is attached, so the restore
            // doesn't go through it.
            if (isShowEdittext && "其他".equals(memberBean.value)) {
                final ViewHolder holder = viewHolder;
                viewHolder.value.setText(memberBean.valueTemp);
                viewHolder.watcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Copies the whole field into the item on each change, so the typed text
                        // survives row recycling and redraws.
                        memberBean.valueTemp = holder.value.getText().toString();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                };
                viewHolder.value.addTextChangedListener(viewHolder.watcher);
            }

            return convertView;
        }

        /**
         * Walks items in list order and collects those with select set; the new list holds the
         * same ValueItem objects, not copies.
         */
        public ArrayList<GZCStaticDataManager.ValueItem> getSelectedItems() {
            ArrayList<GZCStaticDataManager.ValueItem> selectItems = new ArrayList<GZCStaticDataManager.ValueItem>();
            for (GZCStaticDataManager.ValueItem item : items) {
                if (item.select) {
                    selectItems.add(item);
                }
            }
            return selectItems;
        }

    }

    /**
     * Called on confirm with the ticked items.
     */
    public interface BackInterface {
        void getValue(ArrayList<GZCStaticDataManager.ValueItem> items);
    }

    public void setBackInterface(BackInterface mBackInterface) {
        this.mBackInterface = mBackInterface;
    }
}
