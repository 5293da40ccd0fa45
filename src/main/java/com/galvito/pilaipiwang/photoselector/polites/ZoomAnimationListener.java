package com.galvito.pilaipiwang.photoselector.polites;

/**
 * deltaScale is relative to the previous onZoom, so calls must be applied in order.
 */
public interface ZoomAnimationListener {

	void onComplete();

	/**
	 * Called to aid in zooming about a specific point
	 * @param deltaScale The delta in scale from the last onZoom call
	 * @param focusX The current focus point x
	 * @param focusY The current focus point y
	 */
	void onZoom(float deltaScale, float focusX, float focusY);
}
