/*
 * Operations the whitelist screen calls on its presenter: loading devices, submitting selected
 * MACs, setting the ACL policy, tracking refresh and submit state, and binding the view's
 * listeners.
 */
package com.calrodor.luzongguan.whitelist;

import android.view.ViewGroup;

import java.util.List;

public interface WhiteListView {
    void setPolicy(int policy);

    boolean isRefreshing();

    boolean isConfirmRequired();

    void setConfirmRequired(boolean required);

    void setSubmitting(boolean submitting);

    void reset();

    void addWhiteDevices();

    void loadDevices(boolean showDialog);

    List<String> getSelectedMacs();

    void hideLoading();

    void showAddDialog();

    ViewGroup getContentView();

    void bindSelectionListener();

    void bindWhiteListener();
}
