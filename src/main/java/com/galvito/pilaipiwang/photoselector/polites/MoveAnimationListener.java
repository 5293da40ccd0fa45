package com.galvito.pilaipiwang.photoselector.polites;

/**
 * The values are the distance remaining, not per-step deltas as in FlingAnimationListener.
 */
public interface MoveAnimationListener {

	/**
	 * Called each time the image moves while moving
	 *
	 * @param distanceX
	 *            - Horizontal distance left to travel
	 * @param distanceYleft
	 *            - Vertical distance left to travel
	 */
	void onMove(float distanceX, float distanceYleft);
}
