package com.alvara.beautifulhair.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AnimateUtils {
	/**
	 * Animates the view's height from the one its layout params ask for to height, shrinking or
	 * growing.
	 */
	public static void collapse(final View v, Context context, int height) {
		final ViewGroup.LayoutParams params = v.getLayoutParams();
		ValueAnimator animator = ValueAnimator.ofInt(params.height, height);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				v.setLayoutParams(params);
			}
		});
		animator.start();
	}
}
