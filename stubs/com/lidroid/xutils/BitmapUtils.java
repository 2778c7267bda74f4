// Stand-in for the xUtils library's BitmapUtils: loads a picture from an http URL or a file path
// off the main thread and sets it on the view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
    // The last address asked for each view, so a recycled row keeps only its newest picture.
    private static final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String uri) {
        display(view, uri, null);
    }

    public void display(final ImageView view, final String uri, final BitmapDisplayConfig config) {
        wanted.put(view, uri);
        if (uri == null || uri.length() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = null;
                try {
                    InputStream in = uri.startsWith("http") ? new URL(uri).openStream() : new FileInputStream(uri);
                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        if (config != null && config.getBitmapConfig() != null) o.inPreferredConfig = config.getBitmapConfig();
                        bm = BitmapFactory.decodeStream(in, null, o);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    return;
                }
                final Bitmap b = bm;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (b != null && uri.equals(wanted.get(view))) view.setImageBitmap(b);
                    }
                });
            }
        }).start();
    }
}
