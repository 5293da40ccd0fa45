package com.galvito.pilaipiwang.ui.fragment;

import com.galvito.pilaipiwang.ui.BaseFragment;

/**
 * Shown by TestGoodsManagerActivity for every tab extra but 2, as GoodsManagerUploadFragment is
 * for 2.
 */
public class GoodsManagerFragment extends BaseFragment {
}
