/*
 * Contract for checking the app version and starting an upgrade.
 */
package com.calrodor.luzongguan.presenter.appabout;

import java.util.Map;

public interface IAppAboutPresenter {

    void startCheckAppVersionTask();

    void analysisAppVersion(Map<String, Object> map);

    void startAppUpgrade();

}
