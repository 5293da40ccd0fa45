package com.galvito.pilaipiwang.ui.view.cardgrallery;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Sets a view's scale on every Android version.
 */
public class VersionDiffUtils {
	/**
	 * 针对3.0以前的才做的兼容
	 * @param view
	 * @param fScaleX
	 */
	public static void scaleX(View view, float fScaleX) {
		if (view == null)
			return;
		// From Honeycomb the scale property is set directly; before it, a zero-length
		// ScaleAnimation about the view's centre, kept by fill-after, applies the scale instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setScaleX(fScaleX);
		} else {
			ScaleAnimation scaleAni = new ScaleAnimation(fScaleX, fScaleX,
					fScaleX, fScaleX, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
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
			ScaleAnimation scaleAni = new ScaleAnimation(fScaleY, fScaleY,
					fScaleY, fScaleY, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAni.setDuration(0);
			scaleAni.setFillAfter(true);
			view.startAnimation(scaleAni);
		}
	}
}
