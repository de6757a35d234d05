/*
 * One-method contract for anything that can be turned on or off.
 */
package com.calrodor.luzongguan.control.toggle;

public interface Switchable {
	void setEnabled(boolean enabled);
}
