package com.calrodor.luzongguan.util;

import android.view.View;

/**
 * 提示层的点击监听接口
 */
public interface TipLayerOnClickListener extends View.OnClickListener {

}
