/*
 * Lets a view start fetching PPPoE WAN settings and reach the account, password and MAC clone
 * inputs.
 */
package com.calrodor.luzongguan.presenter.wansetting;

import android.widget.EditText;

import com.calrodor.luzongguan.widget.CustomPasswordWidget;

/**
 * 上网方式设置界面，PPPOE上网方式Fragment的Presenter
 *
 */
public interface IWanPppoeSettingFragmentPresenter {
	public void doPppoeInfoGet();
	
	public EditText getEtPppoeAccount();
	public CustomPasswordWidget getEtPppoePassword();
	public EditText getEtMacClone();
}
