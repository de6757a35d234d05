/*
 * Contract for the password form: validate the input, then build the request map.
 */
package com.calrodor.luzongguan.view.cloudpasswordupdate;

import java.util.Map;

public interface ICloudAccountPasswordUpdateView {
    boolean submitCheck();
    Map<String, Object> formatPostData();
}
