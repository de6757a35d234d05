package com.calrodor.luzongguan.activity;

/**
 * 主要是onResume和pageInit要保持执行的内容一致
 * 
 */
public interface ISangoBasic {
	/**
	 * 用于替换onResume
	 */
	public void pageInit();
}
