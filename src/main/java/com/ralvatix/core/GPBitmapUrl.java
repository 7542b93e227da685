/*
 * Fetches an image over HttpURLConnection and decodes it with BitmapFactory.
 */
package com.ralvatix.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GPBitmapUrl {

	/**
	 * The image at the URL, or null when it can't be had.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
