/*
 * Contract for showing or hiding the gear icon.
 */
package com.calrodor.luzongguan.view.gearicon;

public interface GearIconView {
    void show();
    void hide();
}
