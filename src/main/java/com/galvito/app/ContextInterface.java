/*
 * Lets objects register and remove listeners that are told when a context is destroyed, resumed or
 * paused.
 */
package com.galvito.app;

public interface ContextInterface {
	 public void addListener(ContextLifeListener contextLifeListener);
	 public void removeListener(ContextLifeListener contextLifeListener);
	 public interface ContextLifeListener {
		 public void onDestroy();
		 public void onResume();
		 public void onPause();
	 }
}
