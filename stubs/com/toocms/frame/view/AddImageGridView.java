// Stand-in for the toocms frame's AddImageGridView: a plain GridView.
package com.toocms.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AddImageGridView extends GridView {
    public AddImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
