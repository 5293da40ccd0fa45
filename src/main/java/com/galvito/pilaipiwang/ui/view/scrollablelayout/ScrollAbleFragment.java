/*
 * Abstract fragment base that joins BaseFragment with the ScrollableHelper container contract.
 */
package com.galvito.pilaipiwang.ui.view.scrollablelayout;

import com.galvito.pilaipiwang.ui.BaseFragment;

public abstract class ScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

}
