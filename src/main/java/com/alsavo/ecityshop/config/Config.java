/*
 * Static helpers for app-wide state: login and check flags stored through PreferencesUtils, with
 * AppManager's top activity as the context. It also keeps a list of activities that can be
 * finished together, a one-slot View holder and a test for whether a map value is present. Other
 * methods read values from the "test" and "merchant" SharedPreferences files.
 */
package com.alsavo.ecityshop.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import cn.zero.android.common.util.PreferencesUtils;

import com.toocms.frame.tool.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Config {
    public static final String PREF_KEY_CHECK_STATE = "PREF_KEY_CHECK_STATE";
    public static final String PREF_KEY_LOGIN_STATE = "PREF_KEY_LOGIN_STATE";
    public static final String BASE_URL = "http://shop.example/index.php/Api/";

    /**
     * Reads the flag fresh on each call, using the current top activity as the context.
     */
    public static boolean isLogin() {
        return PreferencesUtils.getBoolean(AppManager.getInstance().getTopActivity(), PREF_KEY_LOGIN_STATE);
    }
    public static boolean isCheck() {
        return PreferencesUtils.getBoolean(AppManager.getInstance().getTopActivity(), PREF_KEY_CHECK_STATE);
    }

    public static void setLoginState(boolean isLogin) {
        PreferencesUtils.putBoolean(AppManager.getInstance().getTopActivity(), PREF_KEY_LOGIN_STATE, isLogin);
    }

    public static void setCheckState(boolean isCheck) {
        PreferencesUtils.putBoolean(AppManager.getInstance().getTopActivity(), PREF_KEY_CHECK_STATE, isCheck);
    }

    /**
     * FinishAty finishes each entry but does not clear this list.
     */
    public static List<Activity> list = new ArrayList<Activity>();

    public static void AddAty(Activity activity) {
        list.add(activity);
    }

    // 关闭所有的activity
    public static void FinishAty() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).finish();
        }
    }

    /**
     * True only when the value is non-null and is not "", "null" or "[]"; for example "[]" gives
     * false and "[1]" gives true.
     */
    public static boolean IsList(Map<String, String> data, String key) {
        return data.get(key) != null && !data.get(key).equals("")
                && !data.get(key).equals("null")
                && !data.get(key).equals("[]") && data.get(key) != null;
    }

    /**
     * A single slot: each AddAty(View) call replaces the view stored before it.
     */
    public static View[] aty = new View[1];

    public static void AddAty(View view) {
        aty[0] = view;
    }

    /**
     * 语言
     */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("test",
                Context.MODE_APPEND);
        return prefs.getString("language", "cn");
    }

    public static String getPort(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("test",
                Context.MODE_APPEND);
        return prefs.getString("port_name", "");
    }

    /**
     * 获取
     */
    public static String getInfo(Context context, String tag) {
        SharedPreferences prefs = context.getSharedPreferences("test",
                Context.MODE_APPEND);
        return prefs.getString(tag, "");
    }

    /**
     * 获取商户ID
     */
    public static String getMerchant_ID(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("merchant",
                        Context.MODE_PRIVATE);
        // Returns null when no merchant_id has been saved, whereas getInfo defaults to "".
        return preferences.getString("merchant_id", null);
    }


}
