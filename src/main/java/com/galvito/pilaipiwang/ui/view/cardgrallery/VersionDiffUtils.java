/*
 * Sets a view's horizontal or vertical scale. From Honeycomb on it calls the view's own scale
 * setters. On older releases it applies a zero-length ScaleAnimation around the view's center,
 * keeping both axes per view so that setting one axis keeps the other.
 */
package com.galvito.pilaipiwang.ui.view.cardgrallery;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Map;
import java.util.WeakHashMap;

public class VersionDiffUtils {
	/**
	 * Holds the last X and Y scale per view for the pre-Honeycomb path; weak keys let entries go
	 * once a view is no longer referenced.
	 */
	private static final Map<View, float[]> sPreScales = new WeakHashMap<View, float[]>();

	/**
	 * Returns the stored pair, creating {1, 1} on first use so the untouched axis stays at normal
	 * size.
	 */
	private static float[] preScales(View view) {
		float[] scales = sPreScales.get(view);
		if (scales == null) {
			scales = new float[] { 1f, 1f };
			sPreScales.put(view, scales);
		}
		return scales;
	}
	/**
	 * 针对3.0以前的才做的兼容
	 * @param view
	 * @param fScaleX
	 */
	public static void scaleX(View view, float fScaleX) {
		if (view == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setScaleX(fScaleX);
		} else {
			// The Y axis reuses the stored value, e.g. after scaleY(v, 0.5f) a later scaleX(v, 2f)
			// animates to 2 by 0.5.
			float[] scales = preScales(view);
			scales[0] = fScaleX;
			ScaleAnimation scaleAni = new ScaleAnimation(fScaleX, fScaleX,
					scales[1], scales[1], Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Zero duration plus fill-after makes the animation act as a persistent, immediate
			// transform.
			scaleAni.setDuration(0);
			scaleAni.setFillAfter(true);
			view.startAnimation(scaleAni);
		}

	}

	/**
	 * 针对3.0以前的才做的兼容
	 * 
	 * @param view
	 * @param fScaleY
	 */
	public static void scaleY(View view, float fScaleY) {
		if (view == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setScaleY(fScaleY);
		} else {
			float[] scales = preScales(view);
			scales[1] = fScaleY;
			ScaleAnimation scaleAni = new ScaleAnimation(scales[0], scales[0],
					fScaleY, fScaleY, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAni.setDuration(0);
			scaleAni.setFillAfter(true);
			view.startAnimation(scaleAni);
		}
	}
}
