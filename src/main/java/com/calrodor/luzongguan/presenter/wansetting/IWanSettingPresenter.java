/*
 * Presenter contract for the WAN setting screen: router login, loading the current mode, switching
 * between PPPoE, DHCP and static modes, and saving.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.widget.Button;

/**
 * 上网方式设置业务逻辑层所需实现的方法接口
 *
 */
public interface IWanSettingPresenter {
		public void doLocalLogin();
		
		public void checkWanMethod();
		
		public void pppoeClick();
		public void dhcpClick();
		public void staticClick();
		
		public void doWanSave();
		
		public Button getBtnSave();
}
