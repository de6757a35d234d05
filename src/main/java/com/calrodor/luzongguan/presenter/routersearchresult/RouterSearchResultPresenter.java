/*
 * Holds the scanned router list and the index of the chosen entry, and hands both to a
 * RouterSearchResultViewImpl for display. updateSelectedPosition changes the index and refreshes
 * the shown name, and doConnect later reads that same index. If no selection is made before
 * connecting, entry 0 is used. doConnect compares the phone's current Wi-Fi with the chosen
 * router, then asks the listener either to show the internet check page or to connect to that
 * position.
 */
package com.calrodor.luzongguan.presenter.routersearchresult;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calrodor.luzongguan.fragment.RouterSearchResultFragment;
import com.calrodor.luzongguan.util.AppUtil;
import com.calrodor.luzongguan.view.routersearchresult.IRouterSearchResultView;
import com.calrodor.luzongguan.view.routersearchresult.RouterSearchResultViewImpl;

import java.util.List;
import java.util.Map;

/**
 * 查找结果界面层
 */
public class RouterSearchResultPresenter implements
	IRouterSearchResultPresenter {
	private static final String TAG = "RouterSearchResultPresenter";
	
	private IRouterSearchResultView routerSearchResultView;
	private Context context;
	
	// 路由列表
	private List<ScanResult> routerList;
	
	// 当前选中的路由序号
	private int selectedPosition = 0;
	
	public RouterSearchResultPresenter(Context context, List<ScanResult> routerList) {
		this.context = context;
		this.routerList = routerList;
		this.routerSearchResultView = new RouterSearchResultViewImpl(context);
	}
	
	@Override
	public void openMoreRouterPage() {
		// Hands the full list, not only the selected entry, to the view.
		routerSearchResultView.openMoreRouterPage(routerList);
	}
	
	@Override
	public void doConnect(RouterSearchResultFragment.ResultListener callback) {
		try{
			boolean flag = false;
			
			// 当前系统连接的wifi
			Map<String, String> currentWifiInfo = AppUtil.getCurrentWifiInfo(context);
			// The index is not range-checked here; an empty list or an out-of-range position
			// throws, the catch swallows it, and neither callback runs.
			ScanResult sr = routerList.get(selectedPosition);
			// Throws if no ssid entry comes back, also caught below. The match ignores case and
			// also needs isOpenNetwork to pass.
			if (currentWifiInfo.get("ssid").equalsIgnoreCase(sr.SSID) && AppUtil.isOpenNetwork(sr)) {
				// 判断当前是否连接到需要配置的路由器
				flag = true;
			}
			
			if (flag) {
				// 跳转检测路由器联网状态
				if (callback != null) {
					callback.showInternetCheckPage();
				}
			} else {
				if (callback != null) {
					// Passes the index rather than the ScanResult, so the listener receives only
					// the position within routerList.
					callback.connectWifi(selectedPosition);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateSelectedPosition(int selectedPosition) {
		// Stored before the lookup below, and that lookup is outside any catch, so an index
		// outside the list throws to the caller.
		this.selectedPosition = selectedPosition;
		
		// 刷新展示名称
		routerSearchResultView.refreshFirstRouter(routerList.get(selectedPosition).SSID);
	}
	
	@Override
	public void initInfo() {
		// Passes the whole list with the current index, which is 0 until updateSelectedPosition is
		// called.
		routerSearchResultView.initInfo(routerList, selectedPosition);
	}
	
}
