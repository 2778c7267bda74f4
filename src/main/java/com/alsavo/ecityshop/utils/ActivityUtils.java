package com.alsavo.ecityshop.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alsavo.ecityshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @类型名 ActivityUtils
 * @描述 <Toast、Intent、LoadingDialog、时间戳类>
 */
public class ActivityUtils {
    /**
     * Shared by the calls of one screen: created again when another screen shows it.
     */
    private static LoadingDialog mLoadingDialog;

    /**
     * 显示Toast
     *
     * @param context
     * @param message
     */
    public static void ToastUtils(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动界面
     *
     * @param context
     * @param className
     */
    public static void StartIntent(Context context, Class<?> className) {
        Intent intent = new Intent(context, className);
        context.startActivity(intent);
    }

    /**
     * 显示进度条
     *
     * @param message
     * @param context
     */
    public static void showLoadingDialog(String message, Context context) {
        // Built again for another screen, so it never shows on a closed screen's window; calls of
        // the same screen reuse it and only change the message.
        if (mLoadingDialog == null || mLoadingDialog.getOwnerActivity() != context) {
            mLoadingDialog = new LoadingDialog(context);
            mLoadingDialog.setContentView(R.layout.frame_loading_dialog);
        }
        mLoadingDialog.showLoadingDialog(message);
    }

    /**
     * 时间戳(秒)转时间
     */
    public static String getTime(String timestamp) {
        System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(Long.parseLong(timestamp) * 1000));
    }
}
