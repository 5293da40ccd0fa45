package com.galvito.pilaipiwang.photoselector.polites;

/**
 * An Animation that moves an ImageView
 *
 */
public interface Animation {

	/**
	 * Updates the target Animation. Animations will be stopped when the
	 * update method returns false or when they are explicitly stopped.
	 *
	 * @param target
	 *            - Target on which to make the updates
	 * @param timeElapsed
	 *            - Time elapsed since last update
	 * @return true if the Animation should continue or false to indicate the
	 *         Animation is stopped.
	 */
	boolean update(GestureImageView target, long timeElapsed);
}
