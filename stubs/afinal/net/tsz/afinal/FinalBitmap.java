/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no package registry serves here:
 * written from this app's callers, not from afinal's source. It loads an image from its URL off the
 * main thread and sets it on the view on the main thread.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap();
	}

	public void display(ImageView view, String url) {
		display(view, url, null, null);
	}

	/**
	 * Shows loading at once, or nothing when none is given, so a reused view keeps no earlier
	 * image; then the image, or failed when it cannot be read.
	 */
	public void display(final ImageView view, final String url, Bitmap loading, final Bitmap failed) {
		if (loading != null) {
			view.setImageBitmap(loading);
		} else {
			view.setImageDrawable(null);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap shown = bitmap != null ? bitmap : failed;
				if (shown != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(shown);
						}
					});
				}
			}
		});
	}
}
