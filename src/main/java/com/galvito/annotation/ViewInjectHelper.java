/*
 * Supplies the Context and view lookup that AutoInitUtil injects through.
 */
package com.galvito.annotation;

import android.content.Context;
import android.view.View;

interface ViewInjectHelper {

	Context getContext();
	
	View findViewById(int id);
	
}
