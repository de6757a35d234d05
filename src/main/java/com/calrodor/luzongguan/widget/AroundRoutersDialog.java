/*
 * Shows the routers found by a Wi-Fi scan that can be bound, and passes the user's taps to a
 * RouterPickListener. The scan list comes in through the constructor and the chosen item through
 * setSelectedResult. onCreate inflates the layout and runs initView, initEvent and initDisplay in
 * that order. Tapping the result row hands the whole list to the listener, and the row is
 * clickable only when there are several results. Tapping confirm hands over the selected item, and
 * showConnecting and showConnectFailure switch the button and loading indicator while the caller
 * connects.
 */
package com.calrodor.luzongguan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.luzongguan.R;

import java.util.List;

public class AroundRoutersDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Callbacks for the dialog's two tap targets.
     */
    public interface RouterPickListener {
        void onCanBindRoutersScanned(List<ScanResult> data);

        void onRouterAroundSelected(ScanResult item);
    }

    private Context context;

    private List<ScanResult> data;

    private RouterPickListener listener;

    private ScanResult selectItem;

    private TextView scanTip;

    private ImageView scanResultIcon;

    private ViewGroup btnConfirm;

    private BottomCircleLoadingWidget connectLoadding;

    private TextView actionTip;

    private ViewGroup showScanResult;

    private TextView selectItemTip;

    private ImageView moreTip;

    public void setListener(RouterPickListener listener) {
        this.listener = listener;
    }

    /**
     * May be called before or after show. Before show, initDisplay fills in the text; after show,
     * updateSelectItemTip does. selectRouter is the same call for a pick made on the list page.
     */
    public void setSelectedResult(ScanResult selectItem) {
        this.selectItem = selectItem;
        updateSelectItemTip();
    }

    public void selectRouter(ScanResult selectItem) {
        setSelectedResult(selectItem);
    }

    /**
     * The view is touched only while the dialog is showing, because selectItemTip is looked up in
     * onCreate. Exceptions, such as one from a null selectItem, are printed rather than thrown.
     */
    private void updateSelectItemTip() {
        try {
            if (isShowing()) {
                selectItemTip.setText(selectItem.SSID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AroundRoutersDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AroundRoutersDialog(Context context, int theme,
                                      List<ScanResult> data) {
        super(context, theme);
        this.data = data;
    }

    public AroundRoutersDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected AroundRoutersDialog(Context context, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_router_can_bind_scanned);
        init();
    }

    /**
     * The order matters because initEvent and initDisplay both use the views that initView looks
     * up.
     */
    private void init() {
        initView();
        initEvent();
        initDisplay();

    }

    /**
     * A list of size 1 shows the single-router text and icon and hides the more arrow. A list of
     * size 2 or more shows the many-routers text and icon instead. Any exception, such as one from
     * null data or a null selectItem, is printed and leaves the remaining views unset.
     */
    private void initDisplay() {
        try {
            boolean isMore = false;
            if (data.size() > 1) {
                isMore = true;
            }
            scanTip.setText(isMore ? "发现多个路由器" : "发现一个路由器");
            scanResultIcon
                    .setImageResource(isMore ? R.mipmap.find_some_routers_icon
                            : R.mipmap.find_one_router_icon);
            // This line must come after initEvent, because setOnClickListener makes the row
            // clickable. With one router, this turns the row back off.
            showScanResult.setClickable(isMore);
            moreTip.setVisibility(isMore ? View.VISIBLE : View.GONE);
            selectItemTip.setText(selectItem.SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        scanTip = (TextView) findViewById(R.id.scan_tip);
        scanResultIcon = (ImageView) findViewById(R.id.scan_result_icon);
        btnConfirm = (ViewGroup) findViewById(R.id.btn_confirm);
        connectLoadding = (BottomCircleLoadingWidget) findViewById(R.id.loading_connect);
        actionTip = (TextView) findViewById(R.id.action_tip);
        showScanResult = (ViewGroup) findViewById(R.id.show_scan_result);
        selectItemTip = (TextView) findViewById(R.id.select_item_tip);
        moreTip = (ImageView) findViewById(R.id.more_tip);
    }

    private void initEvent() {
        btnConfirm.setOnClickListener(this);
        showScanResult.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                doConnect();
                break;
            case R.id.show_scan_result:
                showScanResultPage();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the whole scan list so that the caller can present every router.
     */
    private void showScanResultPage() {
        if (listener != null) {
            listener.onCanBindRoutersScanned(data);
        }
    }

    /**
     * Sends selectItem as it stands, which is null if no pick was ever set.
     */
    private void doConnect() {
        if (listener != null) {
            listener.onRouterAroundSelected(selectItem);
        }
    }

    /**
     * Blocks repeated taps while a connection is in progress. showConnectFailure restores the
     * button. Both methods use views that exist only after onCreate.
     */
    public void showConnecting() {
        btnConfirm.setClickable(false);
        connectLoadding.setVisibility(View.VISIBLE);
        actionTip.setText("正在连接,马上就好");
    }

    public void showConnectFailure() {
        btnConfirm.setClickable(true);
        connectLoadding.setVisibility(View.GONE);
        actionTip.setText("立即连接");
    }
}
