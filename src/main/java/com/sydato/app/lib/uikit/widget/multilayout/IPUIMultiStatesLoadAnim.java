package com.sydato.app.lib.uikit.widget.multilayout;

/** A loading view that animates while {@link PUIMultiStatesLayout} shows its loading state. */
public interface IPUIMultiStatesLoadAnim {
    void startLoadingAnim();

    void stopLoadingAnim();
}
