/*
 * Runnable that scrolls the given SellerFragment's mMenuListview back to offset zero, zero when
 * run.
 */
package com.galvito.pilaipiwang.ui.fragment;

class ScrollToTopRunnable implements Runnable {
    final SellerFragment fragment;

    ScrollToTopRunnable(SellerFragment sellerFragment) {
        this.fragment = sellerFragment;
    }

    public void run() {
        this.fragment.mMenuListview.scrollTo(0, 0);
    }
}
