package com.alvara.beautifulhairshop;

import android.app.Application;

import com.alvara.beautifulhair.utils.Constants;

import net.tsz.afinal.FinalBitmap;

/**
 * Holds the one image loader that every screen shares, and records the screen width.
 */
public class MyApplication extends Application {
	private static FinalBitmap mFinalBitmap = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mFinalBitmap = FinalBitmap.create(this);
		Constants.width = getResources().getDisplayMetrics().widthPixels;
	}

	public static FinalBitmap getFinalBitmap() {
		return mFinalBitmap;
	}
}
