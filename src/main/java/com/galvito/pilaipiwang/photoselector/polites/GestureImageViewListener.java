/*
 * Interface through which a view reports its position, scale and touch coordinates.
 */
package com.galvito.pilaipiwang.photoselector.polites;

public interface GestureImageViewListener {
	void onPosition(float x, float y);
	void onScale(float scale);
	void onTouch(float x, float y);
}
