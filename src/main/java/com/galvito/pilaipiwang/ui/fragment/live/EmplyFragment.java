/*
 * Fragment that only inflates a fixed layout and holds no state or logic.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseFragment;

public class EmplyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the view is returned unattached, and its root layout attributes are
        // not resolved against the container.
        return inflater.inflate(R.layout.fragment_live_empty,null);
    }
}
