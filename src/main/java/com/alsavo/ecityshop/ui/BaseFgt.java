package com.alsavo.ecityshop.ui;

import com.toocms.frame.ui.BaseFragment;

/**
 * Fragment 基类
 */
public abstract class BaseFgt extends BaseFragment{
}
