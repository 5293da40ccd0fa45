package com.galvito.pilaipiwang.photoselector.polites;

/**
 * Receives offsets for each update, then a single completion call.
 */
public interface FlingAnimationListener {

	/**
	 * @param dx - The horizontal distance to move
	 * @param dy - The vertical distance to move
	 */
	void onMove(float dx, float dy);

	/**
	 * Called when the animation is completed
	 */
	void onComplete();
}
