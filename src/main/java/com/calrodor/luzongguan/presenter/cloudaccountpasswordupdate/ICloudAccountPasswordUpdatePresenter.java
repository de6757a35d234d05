/*
 * Contract for saving a new cloud account password.
 */
package com.calrodor.luzongguan.presenter.cloudaccountpasswordupdate;

//云账号登陆密码修改
public interface ICloudAccountPasswordUpdatePresenter {

    void doSave();
}
