package com.calrodor.luzongguan.activity;

/**
 * Base of the home screen; it shares everything of BaseActivity.
 */
public class BaseActivity2 extends BaseActivity {
}
