/*
 * Contract for a router login screen: it checks and saves the password, builds login parameters,
 * toggles the login button, and navigates through gotoCloudLogin and openRegistPage.
 */
package com.calrodor.luzongguan.routerlogin2;

import android.view.ViewGroup;

import java.util.Map;

public interface RouterLoginView {

    public boolean validatePassword();

    public Map<String, Object> buildLoginParams();

    public void saveRouterPassword();

    public ViewGroup getTipLayer();

    public void enableLoginButton();

    public void disableLoginButton();

    public void gotoCloudLogin();
    
    public void openRegistPage();

}
