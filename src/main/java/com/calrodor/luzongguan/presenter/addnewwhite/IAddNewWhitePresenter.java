/*
 * Declares what a screen for adding devices to a Wi-Fi whitelist can ask for: setting the access
 * policy, fetching devices and the whitelist, adding the selection, and switching remote-control
 * listening on or off. It also reads and writes the refresh, policy-reset and finish flags that
 * decide whether the page refreshes or exits.
 */
package com.calrodor.luzongguan.presenter.addnewwhite;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface IAddNewWhitePresenter {

	public void initEvent();

	public void setPolicy(int policyType);

	public void onResume();

	public void addToWhite();

	public void fetchAllDevices(boolean showLoading);

	public void analysisAllDevices(Map<String, Object> successMap);

	public void analysisWhiteDevices(Map<String, Object> successMap);

	public void showEditNotSaveAlert();

	public List<String> getSelected();

	public void unListenRemoteControl();

	public void listenRemoteControl();

	public ViewGroup getErrorLayer();

	public boolean isCanRefresh();

	public void setCanRefresh(boolean canRefresh);

	public boolean isFinishCalled();

	public void setFinishCalled(boolean finishCalled);

	public boolean isPolicyReset();

	public void setPolicyReset(boolean policyReset);

}
