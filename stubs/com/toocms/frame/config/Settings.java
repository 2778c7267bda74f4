// Stand-in for the toocms frame's Settings: screen facts set by WeApplication.
package com.toocms.frame.config;

public class Settings {
    public static int displayWidth;
}
