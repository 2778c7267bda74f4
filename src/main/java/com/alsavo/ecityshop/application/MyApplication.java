/*
 * Once the base application has been created, initializes the Baidu map SDK and JPush, with JPush
 * debug mode switched on.
 */
package com.alsavo.ecityshop.application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.toocms.frame.config.WeApplication;

public class MyApplication extends WeApplication {

	public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Override
	public void onCreate() {
		super.onCreate();

		SDKInitializer.initialize(this);
		JPushInterface.init(this);
		JPushInterface.setDebugMode(true);
	}

}
