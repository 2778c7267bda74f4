// Stand-in for the toocms frame's Toolkit.
package com.toocms.frame.tool;

public class Toolkit {
    // A mainland mobile number: 11 digits starting with 1.
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
