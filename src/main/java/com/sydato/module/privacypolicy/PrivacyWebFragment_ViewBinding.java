/*
 * Binds a PrivacyWebFragment's top bar and web view from its inflated layout into the fragment's
 * fields, and clears them again in unbind; there are no click listeners, so nothing else needs
 * detaching.
 */
package com.sydato.module.privacypolicy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.ui.view.PPWebView;
import com.sydato.app.biz.store.R;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public final class PrivacyWebFragment_ViewBinding implements Unbinder {
    private PrivacyWebFragment target;

    public PrivacyWebFragment_ViewBinding(PrivacyWebFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", PUITopBar.class);
        // The web view id is taken from another module's R class; a missing view, or one that is
        // not a PPWebView, throws here.
        target.mWebView = Utils.findRequiredViewAsType(source, com.sydato.app.biz.ad.R.id.webview, "field 'mWebView'", PPWebView.class);
    }

    @Override
    public void unbind() {
        PrivacyWebFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mWebView = null;
    }
}
