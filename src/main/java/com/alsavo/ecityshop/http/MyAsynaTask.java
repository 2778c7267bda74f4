/*
 * Loads a bitmap from the first URL argument on the background thread, then sets it on the given
 * ImageView on the main thread.
 */
package com.alsavo.ecityshop.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载网络图片: downloads the picture off the main thread and sets it on the view.
 */
public class MyAsynaTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;

	public MyAsynaTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream is = new URL(params[0]).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			// A failed connection or read gives null here, and decodeStream also gives null for
			// data it can't decode; either way onPostExecute leaves the view's current image in
			// place.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
