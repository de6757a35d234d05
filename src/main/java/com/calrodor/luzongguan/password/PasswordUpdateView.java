/*
 * Declares the password-change view: input checks and collection, the tip layer, and the save
 * button's busy states.
 */
package com.calrodor.luzongguan.password;

import android.view.ViewGroup;

import java.util.Map;

public interface PasswordUpdateView {

    boolean validatePasswords();

    Map<String, Object> collectPasswords();

    ViewGroup getTipLayer();

    void showSaving();

    void hideSaving();

}
