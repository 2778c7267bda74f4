// Stand-in for the toocms frame's ImageLoader: shows a default picture, then the one at an http
// URL or a file path, through the BitmapUtils stand-in.
package com.toocms.frame.image;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class ImageLoader {
    private final BitmapUtils bitmapUtils;
    private int defaultRes;
    private BitmapDisplayConfig config;

    public ImageLoader(Context context) {
        bitmapUtils = new BitmapUtils(context);
    }

    public ImageLoader(Context context, int defaultRes) {
        this(context);
        this.defaultRes = defaultRes;
    }

    public ImageLoader(Context context, BitmapDisplayConfig config) {
        this(context);
        this.config = config;
    }

    public void disPlay(ImageView view, String uri) {
        disPlay(view, uri, null);
    }

    public void disPlay(ImageView view, String uri, BitmapDisplayConfig config) {
        if (defaultRes != 0) view.setImageResource(defaultRes);
        bitmapUtils.display(view, uri, config != null ? config : this.config);
    }
}
