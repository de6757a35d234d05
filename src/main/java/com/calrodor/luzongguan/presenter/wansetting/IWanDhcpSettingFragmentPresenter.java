/*
 * Lets a view start fetching DHCP WAN settings and read the MAC clone input field.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.widget.EditText;

/**
 * 上网方式设置界面,DHCP上网方式Fragment的Presenter
 *
 */
public interface IWanDhcpSettingFragmentPresenter {
	public void doDhcpInfoGet();
	
	public EditText getTvMacClone();
}
