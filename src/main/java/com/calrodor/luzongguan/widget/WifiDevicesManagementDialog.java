/*
 * Shows itemList in a ListView with a close row and forwards taps on the first two rows to
 * WifiDevicesManagmentDialogCallback. The list content comes from itemList and current, both read
 * once in onCreate, so setItemList and setCurrent must be called before the first show. Row taps
 * leave the dialog open, and only the close row dismisses it. On KitKat and later, show lengthens
 * the close row by the status bar height, which requires an Activity as the context because show
 * casts it.
 */
package com.calrodor.luzongguan.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrodor.luzongguan.R;
import com.calrodor.luzongguan.adapter.WifiDevicesManagmentAdapter;
import com.calrodor.luzongguan.bean.WifiDevicesManagementItem;
import com.calrodor.luzongguan.util.AppUtil;

import java.util.List;

public class WifiDevicesManagementDialog extends Dialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Row position 0 maps to onBlackListItemClicked and position 1 to onWhiteListItemClicked,
     * regardless of the order of these methods.
     */
    public interface WifiDevicesManagmentDialogCallback {
        void dialogDismiss();

        void onWhiteListItemClicked();

        void onBlackListItemClicked();
    }

    private WifiDevicesManagmentDialogCallback callback;

    private ViewGroup itemClose;

    private ListView managmentList;

    private Context context;

    private List<WifiDevicesManagementItem> itemList;

    /**
     * Passed unchanged to WifiDevicesManagmentAdapter along with itemList.
     */
    private String current;

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setItemList(List<WifiDevicesManagementItem> itemList) {
        this.itemList = itemList;
    }

    public void setCallback(WifiDevicesManagmentDialogCallback callback) {
        this.callback = callback;
    }

    public WifiDevicesManagementDialog(Context context) {
        super(context);
        this.context = context;
    }

    public WifiDevicesManagementDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected WifiDevicesManagementDialog(Context context, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_wifi_devices_management);
        initView();
        initEvent();
        initList();
    }

    /**
     * Builds the adapter once; later calls to setItemList or setCurrent do not reach it.
     */
    private void initList() {
        WifiDevicesManagmentAdapter adapter = new WifiDevicesManagmentAdapter(
                getContext(), itemList, current);
        managmentList.setAdapter(adapter);
    }

    private void initEvent() {
        itemClose.setOnClickListener(this);
        managmentList.setOnItemClickListener(this);
    }

    private void initView() {
        itemClose = (ViewGroup) findViewById(R.id.item_close);
        managmentList = (ListView) findViewById(R.id.item_list);
    }

    @Override
    public void show() {
        // Runs before the height change because onCreate, triggered by the first show, is what
        // assigns itemClose.
        super.show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemClose.getLayoutParams();
            int baseViewHeight = AppUtil.measureViewHeight(itemClose);
            // Status bar height plus the measured row height, for example 24 + 48 = 72 pixels.
            params.height = AppUtil.getStatusBarHeight((Activity) context) + baseViewHeight;
            itemClose.setLayoutParams(params);
        }
    }

    /**
     * Both the dismissal and the dialogDismiss call depend on a callback being set.
     */
    private void doCloseAction() {
        if (callback != null) {
            AppUtil.dismissDialog(this);
            callback.dialogDismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (callback != null) {
            // Mapping is by position, so reordering itemList changes which callback a row
            // triggers; positions past 1 are ignored.
            switch (position) {
                case 0:
                    callback.onBlackListItemClicked();
                    break;
                case 1:
                    callback.onWhiteListItemClicked();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_close:
                doCloseAction();
                break;
            default:
                break;
        }
    }

}
