/*
 * Contract for opening the help page for a missing WAN line.
 */
package com.calrodor.luzongguan.view.nolinehelp;

public interface NoLineHelpView {
    void openHelpPage();
}
