// Stand-in for the toocms frame's WeApplication: records the screen width in Settings.
package com.toocms.frame.config;

import android.app.Application;

public class WeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Settings.displayWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
