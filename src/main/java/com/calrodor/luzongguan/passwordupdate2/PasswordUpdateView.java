/*
 * Declares a password update view that checks its input and builds a parameter map from it.
 */
package com.calrodor.luzongguan.passwordupdate2;

import java.util.Map;

public interface PasswordUpdateView {
    boolean validate();
    Map<String, Object> buildParams();
}
