/*
 * Declares showing the result list, choosing a result by index, showing that choice and acting on
 * it.
 */
package com.calrodor.luzongguan.results;

import com.calrodor.luzongguan.fragment.RouterSearchResultFragment;

public interface ResultsView {
    void showResults();
    void onResultSelected(RouterSearchResultFragment.ResultListener listener);
    void setSelectedIndex(int index);
    void showSelectedResults();
}
