/*
 * Opens the home screen when a push notification is tapped, but only while the stored login flag
 * is true; any other broadcast is ignored.
 */
package com.alsavo.ecityshop.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.PreferencesUtils;

import com.alsavo.ecityshop.config.Config;

/**
 * receiver 基类
 */
public class BaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferencesUtils.getBoolean(context, Config.PREF_KEY_LOGIN_STATE) && JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 打开自定义的Activity
            Intent i = new Intent(context, HomepagerActivity.class);
            // Starting an activity from a receiver's non-Activity context needs the new-task flag.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
