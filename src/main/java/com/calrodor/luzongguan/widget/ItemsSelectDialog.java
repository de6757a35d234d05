/*
 * Shows a list of strings for the user to pick one, marks the currently selected string, and
 * reports the pick to an ItemExchangeListener together with an anchor view. Callers set the items,
 * the selected item, the anchor and the listener before calling show; onCreate then binds the
 * ListView and its adapter, and show sizes the window to the list. A row tap passes the anchor
 * view and the tapped string to the listener and dismisses the dialog. The window height follows
 * the item count but is capped at 0.618 of the screen height.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarel.lib.util.CommonUtil;
import com.calrodor.luzongguan.R;

import java.util.Map;

public class ItemsSelectDialog extends Dialog {

    private ListView itemsList;
    
    /**
     * Compared with equals against each item; an equal item gets the visible dot and the highlight
     * color, and null marks none.
     */
    private String selectedItem;

    /**
     * Must be set before show, which reads its length to size the window; the adapter reports zero
     * rows while it is null.
     */
    private String[] items;
    
    /**
     * Must be an Activity, because show casts it to read the screen height.
     */
    private Context context;
    
    private Map<Object, Object> extras;
    
    /**
     * The dialog does not use it itself; it is handed back unchanged to the listener so the caller
     * can tell which control opened the list.
     */
    private View anchorView;
    
    private ItemExchangeListener itemListener;
    
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }


    public void setItemListener(ItemExchangeListener itemListener) {
        this.itemListener = itemListener;
    }


    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }


    public void setItems(String[] items) {
        this.items = items;
    }


    public void setExtras(Map<Object, Object> extras) {
        this.extras = extras;
    }


    public ItemsSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_common_items_select);
        
        init();
    }

    private void init() {
        
        findViews();
        
        setupAdapter();
        
        bindItemClick();
        
    }


    private void bindItemClick() {
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Without a listener a tap neither reports nor dismisses, so the dialog stays
                // open.
                if (itemListener != null) {
                    itemListener.onItemExchange(anchorView, items[position]);
                    
                    dismiss();
                }
                
            }
        });
        
    }


    private void findViews() {
        itemsList = (ListView) findViewById(R.id.items_list);
        
    }

    private void setupAdapter() {
        ItemAdapter adapter = new ItemAdapter();
        
        itemsList.setAdapter(adapter);
        
    }
    
    @Override
    public void show() {
        super.show();
        
        // Placed after super.show because the list view is bound in onCreate, which the first show
        // runs. CommonUtil computes the height for items.length rows; on a 1920-pixel-high screen
        // the result is capped at 1186 pixels.
        int realHeight = CommonUtil.getItemHeightofListView(itemsList, items.length);
        
        // 对话框高度不超过屏幕高度的 0.618
        int maxHeight = (int) (CommonUtil.getScreenHeight((Activity) context) * 0.618);
        
        realHeight = realHeight <= maxHeight ? realHeight : maxHeight;
        
        this.getWindow().getAttributes().height = realHeight;
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wan_method_select, parent, false);
                
                holder.dotView = convertView.findViewById(R.id.item_dot);
                holder.textView = (TextView) convertView.findViewById(R.id.item_text);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Resets the text color on every bind because recycled rows may still carry the
            // selected color; the theme-aware getColor overload exists only from API 23 (M), hence
            // the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_font_1, context.getTheme()));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_font_1));
            }
            
            String item = items[position];
            // The dot uses INVISIBLE rather than GONE so the text keeps the same position in every
            // row.
            holder.dotView.setVisibility(item.equals(selectedItem) ? View.VISIBLE : View.INVISIBLE);
            if (item.equals(selectedItem)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.color_nav_bar, context.getTheme()));
                } else {
                    holder.textView.setTextColor(context.getResources().getColor(R.color.color_nav_bar));
                }
            }
            
            holder.textView.setText(items[position]);
            
            return convertView;
        }
        
        class ViewHolder {
            View dotView;
            TextView textView;
        }
        
    }
    
    public interface ItemExchangeListener {
        public void onItemExchange(View view, Object result);

    }
}
