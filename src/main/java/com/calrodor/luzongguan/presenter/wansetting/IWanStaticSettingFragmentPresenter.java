/*
 * Lets a view start fetching static IP WAN settings and reach the address, netmask, gateway, both
 * DNS and MAC clone fields.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.widget.EditText;

/**
 * 上网方式设置界面，静态IP地址上网Fragment的Presenter
 *
 */
public interface IWanStaticSettingFragmentPresenter {
	public void doStaticInfoGet();
	
	public EditText getEtDns();
	public EditText getEtDns2();
	public EditText getEtGateway();
	public EditText getEtIpAddress();
	public EditText getEtMacClone();
	public EditText getEtNetmask();
}
