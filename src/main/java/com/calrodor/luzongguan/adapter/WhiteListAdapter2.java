/*
 * Lists the whitelisted devices and lets the user remove one through a bottom dialog. When policy
 * is 1, the remove button opens a confirmation dialog that carries the device as its data. Any
 * other policy shows a notice whose data is null. Confirming either dialog goes through
 * doBtn2Click, which hands only a non-null device to the WhiteListRemoveListener. When the first
 * row's MAC matches the cached current MAC, that row shows the current-device label in place of
 * the remove button.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.WhiteDeviceInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.util.PrefsCache;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

import java.util.List;

public class WhiteListAdapter2 extends BaseAdapter implements BottomAlertDialog.BottomAlertListener {
    private static final String TAG = WhiteListAdapter2.class.getSimpleName();
    private Context context;
    private List<WhiteDeviceInfo> data;
    private WhiteListRemoveListener callback;
    /**
     * Stays 0 until setMode is called. Only the value 1 lets the remove button open the removal
     * dialog.
     */
    private int policy;

    public void setMode(int policy) {
        this.policy = policy;
    }

    public interface WhiteListRemoveListener{
        void removeDeviceFromWhiteList(WhiteDeviceInfo item);
    }

    public void setRemoveListener(WhiteListRemoveListener callback) {
        this.callback = callback;
    }

    public WhiteListAdapter2(Context context, List<WhiteDeviceInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Unlike RouterBindAdapter, data must not be null here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row inflates white_list_item and caches its views in the tag. A recycled row reads
        // them back.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.white_list_item,parent,false);

            holder.leftArea = (LinearLayout) convertView.findViewById(R.id.left_area);
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.mac = (TextView) convertView.findViewById(R.id.device_mac);
            holder.current = (TextView) convertView.findViewById(R.id.current_device);
            holder.btnRemove = (ImageView) convertView.findViewById(R.id.btn_remove);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        //绑定数据
        final WhiteDeviceInfo item = data.get(position);
        String defaultName = AppUtil.getStringRes(context,R.string.unknown_device);
        // Only the exact host name "unknown" is replaced by the localized unknown-device text. Any
        // other value is shown as it is.
        holder.name.setText("unknown".equals(item.getHostName()) ? defaultName : item.getHostName());
        holder.mac.setText(item.getMac());
        // The current MAC is read from preferences on every bind, so a change shows the next time
        // a row is drawn.
        String currentMac = PrefsCache.getString(context,"CACHE_CURRENT_MAC","");
        // Only position 0 can be marked as current, so the current device appears as such only if
        // it comes first in data. The match ignores case, so "aa:bb" matches "AA:BB".
        boolean isCurrentDevice =  position == 0 && item.getMac().equalsIgnoreCase(currentMac);
        holder.current.setVisibility(isCurrentDevice ? View.VISIBLE : View.INVISIBLE);
        // The remove button is hidden exactly when the current label shows, so the current device
        // offers no removal. INVISIBLE keeps the space in the layout.
        holder.btnRemove.setVisibility(holder.current.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

        // The listener is rebound on each call so that a recycled row removes its current item.
        addBtnRemoveClickListener(holder,item);

        return convertView;
    }

    private void addBtnRemoveClickListener(ViewHolder holder, final WhiteDeviceInfo item) {
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy is checked at click time, so setMode takes effect without a rebind.
                if(policy == 1){
                    showWhiteRemoveDialog(item);
                }else {
                    showNoneWhiteModeDialog();
                }
            }
        });
    }

    /**
     * The notice dialog has a null title, a null data value and no first button. Its confirm
     * button therefore reaches doBtn2Click with null and only closes.
     */
    private void showNoneWhiteModeDialog() {
        BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        dialog.setTitleText(null);
        dialog.setData(null);
        dialog.setMessage(AppUtil.getStringRes(context,R.string.dlg_message_none_white_mode));
        dialog.setBtn1Text(null);
        dialog.setBtn1Highlight(false);
        dialog.setBtn2Text(AppUtil.getStringRes(context,R.string.button_title_confirm));
        dialog.setBtn2Highlight(true);
        dialog.setListener(this);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context,dialog);
    }

    /**
     * The first button is cancel in the removal dialog, and nothing here reacts to it.
     */
    @Override
    public void doBtn1Click(Object object) {

    }

    /**
     * object is the data passed to setData: the device for the removal dialog, null for the
     * notice. So only the removal dialog reaches the callback.
     */
    @Override
    public void doBtn2Click(Object object) {
        // setRemoveListener must have been called before a removal is confirmed, since callback is
        // used here directly.
        if(object != null){
            callback.removeDeviceFromWhiteList((WhiteDeviceInfo) object);
        }
    }

    /**
     * The device goes into setData, which brings it back to doBtn2Click. The message formats the
     * host name into a string resource and parses the result as HTML.
     */
    private void showWhiteRemoveDialog(WhiteDeviceInfo item) {
        BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);
        dialog.setTitleText(AppUtil.getStringRes(context,R.string.dlg_title_cancel_white));
        dialog.setData(item);
        dialog.setMessage(Html.fromHtml(String.format(AppUtil.getStringRes(context,R.string.dlg_message_cancel_white),item.getHostName())));
        dialog.setBtn1Text(AppUtil.getStringRes(context,R.string.button_title_canncel));
        dialog.setBtn1Highlight(false);
        dialog.setBtn2Text(AppUtil.getStringRes(context,R.string.button_title_confirm));
        dialog.setBtn2Highlight(true);
        dialog.setListener(this);
        dialog.show();
        dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
        AppUtil.setDialogBottomFullWidth(context,dialog);
    }

    static class ViewHolder{
        LinearLayout leftArea;
        TextView name;
        TextView mac;
        TextView current;
        ImageView btnRemove;
    }
}
