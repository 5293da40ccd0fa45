/*
 * Declares an empty BaseFragment subclass that the goods manager activity shows for its upload tab
 * value.
 */
package com.galvito.pilaipiwang.ui.fragment;

import com.galvito.pilaipiwang.ui.BaseFragment;

public class GoodsManagerUploadFragment extends BaseFragment {
}
