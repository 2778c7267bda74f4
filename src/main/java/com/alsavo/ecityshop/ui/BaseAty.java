package com.alsavo.ecityshop.ui;

import android.view.View;

import com.toocms.frame.ui.BaseActivity;

/**
 * Activity 基类
 */
public abstract class BaseAty extends BaseActivity{

    /**
     * 点击回退或 关闭
     * @param v
     */
    public void finish(View v){
        // Lets a layout's onClick attribute close this screen directly.
        finish();
    }
}
