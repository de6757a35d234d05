/*
 * Shows each blacklisted device as a row with its name, MAC address and a remove button. Tapping
 * the button builds a bottom dialog that carries that row's device as its data and names this
 * adapter as its listener. When the dialog reports its second (confirm) button, doBtn2Click casts
 * the data back and hands it to the RemoveDeviceListener given through setRemoveListener. The
 * adapter only forwards the request and never changes its own device list.
 */
package com.calrodor.luzongguan.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.bean.BlackDeviceInfo;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.widget.BottomAlertDialog;

import java.util.List;

public class BlackListAdapter extends BaseAdapter implements BottomAlertDialog.BottomAlertListener {

    /**
     * Must be set through setRemoveListener before any dialog can be confirmed, because
     * doBtn2Click calls it directly.
     */
    public interface RemoveDeviceListener {
        void removeDeviceFromBlackList(BlackDeviceInfo info);
    }

    private Context context;
    private List<BlackDeviceInfo> devices;
    private RemoveDeviceListener removeListener;

    public void setRemoveListener(RemoveDeviceListener removeListener) {
        this.removeListener = removeListener;
    }

    public BlackListAdapter(Context context, List<BlackDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * The first button is the cancel button, so no action is taken here.
     */
    @Override
    public void doBtn1Click(Object data) {

    }

    @Override
    public void doBtn2Click(Object data) {
        // The data is the BlackDeviceInfo passed to dialog.setData in bindRemoveButton, so the
        // cast holds for every dialog this adapter builds.
        removeListener.removeDeviceFromBlackList((BlackDeviceInfo) data);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int arg0) {
        return devices.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        BlackItemHolder holder;
        if (itemView == null) {
            holder = new BlackItemHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.black_list_item, parent, false);
            holder.deviceName = (TextView) itemView.findViewById(R.id.device_name);
            holder.deviceMac = (TextView) itemView.findViewById(R.id.device_mac);
            holder.removeButton = (Button) itemView.findViewById(R.id.btn_remove);
            itemView.setTag(holder);
        } else {
            holder = (BlackItemHolder) itemView.getTag();
        }

        BlackDeviceInfo info = devices.get(position);
        // A host name of exactly "unknown" is replaced by the localized unknown-device label; any
        // other value is shown unchanged.
        holder.deviceName.setText("unknown".equals(info.getHostName()) ? AppUtil.getStringRes(context, R.string.unknown_device) : info.getHostName());
        holder.deviceMac.setText(info.getMac());

        // The click listener is replaced on every bind because the row view is recycled; otherwise
        // the button would keep the device of the row it showed earlier.
        bindRemoveButton(holder, info);

        return itemView;
    }

    private void bindRemoveButton(BlackItemHolder holder, final BlackDeviceInfo device) {
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomAlertDialog dialog = new BottomAlertDialog(context, R.style.BottomActionPopDialog);

                dialog.setTitle(AppUtil.getStringRes(context, R.string.dlg_title_cancel_black));
                dialog.setData(device);

                // The host name fills the format placeholder of the message resource, and
                // Html.fromHtml then turns any markup in that resource into styled text.
                String message = String.format(AppUtil.getStringRes(context, R.string.dlg_message_cancel_black), device.getHostName());
                Spanned messageSpan = Html.fromHtml(message);

                dialog.setMessage(messageSpan);
                dialog.setBtn1Text(AppUtil.getStringRes(context, R.string.button_title_canncel));
                dialog.setBtn1Highlight(false);
                dialog.setBtn2Text(AppUtil.getStringRes(context, R.string.button_title_confirm));
                dialog.setBtn2Highlight(true);
                dialog.setListener(BlackListAdapter.this);
                dialog.show();

                dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom);
                AppUtil.setDialogBottomFullWidth(context, dialog);

            }
        });
    }

    static class BlackItemHolder {
        TextView deviceName;
        TextView deviceMac;
        Button removeButton;
    }
}
