/*
 * Contract for the guide-finish view: a string parameter map to set and read, plus a container.
 */
package com.calrodor.luzongguan.presenter.guidefinish;

import android.view.ViewGroup;

import java.util.Map;

public interface GuideFinishView {

    void setParams(Map<String, String> params);
    Map<String, String> getParams();
    ViewGroup getContainer();
}
