/*
 * Single entry point that starts the password update, implemented by PasswordUpdatePresenter.
 */
package com.calrodor.luzongguan.passwordupdate;

public interface PasswordUpdateTrigger {

    void runPasswordUpdate();
}
