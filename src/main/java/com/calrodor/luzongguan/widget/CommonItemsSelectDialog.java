/*
 * Shows a list of string choices in a dialog and marks the entry equal to current with a dot and a
 * highlight colour. The caller sets items, current, the listener and an optional view to pass
 * back, all before showing. onCreate builds the list with an adapter that reads those fields. A
 * tap passes the chosen string to the listener and closes the dialog. show sizes the window to the
 * list height, capped at 0.618 of the screen height.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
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

public class CommonItemsSelectDialog extends Dialog {
	private ListView list;
	private String[] items;
	private String current;
	private OnItemExchangeListener listener;
	/**
	 * A view that is returned untouched to the listener along with the chosen item, so one
	 * listener can tell its callers apart.
	 */
	private View optionedView;
	
	private Context context;
	
	private Map<Object, Object> itemMap;
	
	public void setOptionedView(View optionedView) {
		this.optionedView = optionedView;
	}

	public void setOnItemExchangeListener(OnItemExchangeListener listener) {
		this.listener = listener;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setItemMap(Map<Object, Object> itemMap) {
		this.itemMap = itemMap;
	}

	public CommonItemsSelectDialog(Context context) {
		super(context);
		
		this.context = context;
	}

	public CommonItemsSelectDialog(Context context, int theme) {
		super(context, theme);
		
		this.context = context;
	}

	protected CommonItemsSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dlg_common_items_select);
		
		init();
	}

	private void init() {
		initField();
		initMethodList();
		initEvent();
	}

	private void initEvent() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, a tap does nothing and the dialog stays open.
				if (null != listener) {
					listener.onItemExchange(optionedView, items[position]);
			
					CommonItemsSelectDialog.this.dismiss();
				}
			}
		});
	}

	private void initField() {
		list = (ListView) findViewById(R.id.items_list);
	}
	
	private void initMethodList() {
		ItemsSelectAdapter adapter = new ItemsSelectAdapter();
		list.setAdapter(adapter);
	}

	private class ItemsSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null items array gives an empty list here instead of failing.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_wan_method_select, parent, false);
				holder.itemDot = convertView.findViewById(R.id.item_dot);
				holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The colour is reset to the normal font colour on every bind, because a recycled row
			// may still carry the highlight from an earlier position.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.itemText.setTextColor(context.getResources().getColor(R.color.color_font_1, context.getTheme()));
			} else {
				holder.itemText.setTextColor(context.getResources().getColor(R.color.color_font_1));
			}
			
			String tmp = items[position];
			// Matching uses string equals, so every entry equal to current is marked, and a null
			// current marks none.
			holder.itemDot.setVisibility(tmp.equals(current) ? View.VISIBLE : View.INVISIBLE);
			
			if (tmp.equals(current)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					holder.itemText.setTextColor(context.getResources().getColor(R.color.color_nav_bar, context.getTheme()));
				} else {
					holder.itemText.setTextColor(context.getResources().getColor(R.color.color_nav_bar));
				}
			}
			
			holder.itemText.setText(items[position]);
			
			return convertView;
		}

		class ViewHolder {
			View itemDot;
			TextView itemText;
		}
	}
	
	@Override
	public void show() {
		super.show();
		
		// Items must be set before show, since its length is read here. The height is the list
		// height reported for that many rows.
		int maxHeight = CommonUtil.getItemHeightofListView(list, items.length);
		// The cast requires an Activity context. For example, a 2000px screen gives a limit of
		// 1236px.
		int limitHeight = (int) (CommonUtil.getScreenHeight((Activity) context) * 0.618);
		maxHeight = maxHeight > limitHeight ? limitHeight : maxHeight;
		
		this.getWindow().getAttributes().height = maxHeight;
		this.getWindow().setAttributes(this.getWindow().getAttributes());
	}

	public interface OnItemExchangeListener {
		public void onItemExchange(View optionedView, Object newValue);
	}
}
