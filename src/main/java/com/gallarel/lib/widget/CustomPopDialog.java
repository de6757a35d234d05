/*
 * A dialog that lists the strings of a string-array resource and reports the tapped one to a
 * listener. The array resource id must be set before the dialog is created, because onCreate
 * inflates the layout, loads the array into a BaseAdapter and attaches the click handler. The list
 * height is capped to a fraction of the screen. Tapping a row passes its text and index to the
 * listener, if one is set, and then dismisses the dialog.
 */
package com.gallarel.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.lib.R;
import com.gallarel.lib.util.CommonUtil;
import com.gallarel.lib.util.LogUtil;

public class CustomPopDialog extends Dialog {

    private ListView contentItems;
    /**
     * String-array resource id, read in initData during onCreate, so changing it after the dialog
     * has been created does not change the list.
     */
    private int contentArrRes;

    /**
     * The loaded array, shared with the click handler to look up the tapped item's text.
     */
    private String[] contentData;
    private Context context;

    private static final String TAG = CustomPopDialog.class.getSimpleName();
    /**
     * Optional; when null, a tap only dismisses the dialog.
     */
    private OnCustomPopDialogListItemClickListener onCustomPopDialogListItemClick;

    public void setOnCustomPopDialogListItemClick(OnCustomPopDialogListItemClickListener onCustomPopDialogListItemClick) {
        this.onCustomPopDialogListItemClick = onCustomPopDialogListItemClick;
    }


    public void setContentArrRes(int contentArrRes) {
        this.contentArrRes = contentArrRes;
    }

    public CustomPopDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public CustomPopDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CustomPopDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init so that findViewById in initField can find the
        // list.
        setContentView(R.layout.dialog_custom_pop);
        init();
    }

    private void init() {
        // Order matters because initData uses the list view found by initField.
        initField();
        initData();
    }

    private void initData() {
        try {
            // A missing or zero resource id throws here; the catch below logs it, and the list is
            // left without an adapter or click handler.
            contentData = context.getResources().getStringArray(contentArrRes);
            CustomPopListAdapter customPopListAdapter = new CustomPopListAdapter();
            customPopListAdapter.setData(contentData);
            contentItems.setAdapter(customPopListAdapter);
            // When the context is not an Activity, the screen height is read from the display
            // metrics of its resources. The cap is 0.618 of screen
            // height; for example, 1920 px gives 1186.
            int screenHeight = context instanceof Activity
                    ? CommonUtil.getScreenHeight((Activity) context)
                    : context.getResources().getDisplayMetrics().heightPixels;
            int maxListHeight = (int) (screenHeight * 0.618);
            // The item count is passed as 0 when no array was loaded.
            int listHeight = CommonUtil.getItemHeightofListView(contentItems, contentData == null ? 0 : contentData.length);
            // Only lists taller than the cap get a fixed height; shorter lists keep their layout
            // params.
            if (listHeight > maxListHeight) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The height is then overwritten with
                // the cap, and the new params expect the list's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.height = maxListHeight;
                contentItems.setLayoutParams(layoutParams);
            }
            // The listener is added last, so it is attached only when loading and sizing succeed.
            addListener();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.debug(TAG, CommonUtil.wholeExceptionInfo(ex));
        }
    }

    private void initField() {
        contentItems = (ListView) findViewById(R.id.content_items);
    }

    private void addListener() {
        addSettingItemClickListener();
    }

    private void addSettingItemClickListener() {
        contentItems.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The text is taken from contentData at the same position the adapter used to
                    // show it.
                    String itemName = contentData[position];
                    if (onCustomPopDialogListItemClick != null) {
                        onCustomPopDialogListItemClick.onCustomPopDialogListItemClick(itemName, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so the dialog closes on every tap even when the listener
                    // throws.
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // Exceptions from showing the window are printed and swallowed, so a failed show does not
        // reach the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CustomPopListAdapter extends BaseAdapter {
        private String[] data;

        public void setData(String[] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // setData is called before setAdapter, so the array is in place when the list first
            // asks for the count.
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers tell rows apart by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the TextView kept in their tag, which avoids a findViewById on
            // each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_custom_pop_list_item, null);
                viewHolder.contentItem = (TextView) convertView.findViewById(R.id.content_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.contentItem.setText(data[position]);
            return convertView;
        }

        class ViewHolder {
            TextView contentItem;
        }
    }


    /**
     * Callback for a tapped row, given the row's text and its index in the array.
     */
    public interface OnCustomPopDialogListItemClickListener {
        public void onCustomPopDialogListItemClick(String item, int position);
    }
}
