/*
 * Resolves views for injection by searching beneath one container view, and hands out that view's
 * own context rather than an activity.
 */
package com.galvito.annotation;

import android.content.Context;
import android.view.View;

/**
 * Looks views up under a container view.
 */
class ViewInjectHelperImp1 implements ViewInjectHelper {

	private final View mView;

	ViewInjectHelperImp1(View view) {
		mView = view;
	}

	@Override
	public Context getContext() {
		return mView.getContext();
	}

	@Override
	public View findViewById(int id) {
		return mView.findViewById(id);
	}
}
