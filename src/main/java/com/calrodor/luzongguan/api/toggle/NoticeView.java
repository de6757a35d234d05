/*
 * Lets a caller open the router search screen, passing a reInit flag.
 */
package com.calrodor.luzongguan.api.toggle;

public interface NoticeView {

    public void openRouterSearch(boolean reInit);

}
