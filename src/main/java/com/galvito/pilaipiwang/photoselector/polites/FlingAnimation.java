package com.galvito.pilaipiwang.photoselector.polites;

/**
 * An animation that moves an image with a certain velocity. The velocity will
 * exponentially decrease over time to a certain threshold at which point the
 * target will be notified and no longer updated.
 *
 */
public class FlingAnimation implements Animation {

	// The current velocity
	private float velocityY;

	// The current velocity
	private float velocityX;

	// The factor we use to adjust velocity each update
	private float factor = 0.95f;

	// The velocity at which we stop animating
	private float threshold = 10f;

	// The listener listening for updates
	private FlingAnimationListener listener;

	/**
	 * Both axes must stay above the threshold to continue, so a fling with one velocity at zero
	 * ends after its first update.
	 */
	@Override
	public boolean update(GestureImageView Target, long timeElapsed) {
		// Velocities are per second. A 16 ms step gives 0.016, so 1000 px/s moves 16 px.
		float seconds = (float)timeElapsed / 1000f;

		float dx = velocityX * seconds;
		float dy = velocityY * seconds;

		// Decay is applied after the distance is taken, so the first step uses the full velocity
		// that was set.
		velocityX *= factor;
		velocityY *= factor;

		boolean keepAlive = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);

		// The last onMove is still delivered, before onComplete.
		if(listener != null){
			listener.onMove(dx, dy);

			if(!keepAlive){
				listener.onComplete();
			}
		}

		return keepAlive;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
