package com.galvito.pilaipiwang.ui.fragment;

import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.goldcoin.GoldMarketingActivity;

/**
 * The "use gold coins" tab of GoldMarketingActivity. The project holds no request for its
 * content, so reloading it only ends the host's pull-to-refresh, as the other gold coin tabs do
 * once their data has come back.
 */
public class UseGoldCoinFragment extends BaseFragment {

    public void loadData() {
        if (getActivity() instanceof GoldMarketingActivity) {
            ((GoldMarketingActivity) getActivity()).completeRefresh();
        }
    }
}
