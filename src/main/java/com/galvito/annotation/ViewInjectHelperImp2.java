/*
 * Resolves views for injection across an activity's whole view hierarchy, and returns the activity
 * itself as the context, so the helper holds a reference to it.
 */
package com.galvito.annotation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Looks views up in an activity's content.
 */
class ViewInjectHelperImp2 implements ViewInjectHelper {

	private final Activity mActivity;

	ViewInjectHelperImp2(Activity activity) {
		mActivity = activity;
	}

	@Override
	public Context getContext() {
		return mActivity;
	}

	@Override
	public View findViewById(int id) {
		return mActivity.findViewById(id);
	}
}
