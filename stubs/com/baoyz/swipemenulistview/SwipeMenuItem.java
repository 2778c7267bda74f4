// Stand-in for the baoyz SwipeMenuListView library's SwipeMenuItem: how one menu button looks.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int background, width, titleSize, titleColor, icon;
    String title;

    /**
     * The context is ignored here; the baoyz class keeps it to load the resources that
     * setBackground and setIcon name.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int px) {
        width = px;
    }

    public void setTitle(String text) {
        title = text;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setIcon(int resId) {
        icon = resId;
    }
}
