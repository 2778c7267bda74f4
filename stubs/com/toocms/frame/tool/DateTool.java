// Stand-in for the toocms frame's DateTool: the current hour and minute as text.
package com.toocms.frame.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTool {
    public static String getHour() {
        return new SimpleDateFormat("HH").format(new Date());
    }

    public static String getTime() {
        return new SimpleDateFormat("mm").format(new Date());
    }
}
