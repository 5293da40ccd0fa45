/*
 * Base fragment that gives subclasses access to the hosting activity's top bar.
 */
package com.belreren.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.belreren.ui.activity.BaseActivity;
import com.belreren.ui.activity.TopBar;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Casts the host to BaseActivity, so it throws ClassCastException under any other activity,
	 * and throws NullPointerException while the fragment is detached and getActivity() returns
	 * null.
	 */
	protected final TopBar getTopBar() {
		return ((BaseActivity) getActivity()).getTopBar();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
}
