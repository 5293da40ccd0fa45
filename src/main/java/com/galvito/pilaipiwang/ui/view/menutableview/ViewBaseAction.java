/*
 * Declares the show and hide calls that the menu views implement.
 */
package com.galvito.pilaipiwang.ui.view.menutableview;

public interface ViewBaseAction {
	
	void show();
	
	void hide();
}
