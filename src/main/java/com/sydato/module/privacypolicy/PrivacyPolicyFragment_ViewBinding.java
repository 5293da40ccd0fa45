/*
 * Binds a PrivacyPolicyFragment to its inflated layout. The constructor looks up four views by id
 * and stores them in the fragment's fields. It then finds six clickable views and routes each
 * click to the fragment's single onViewClick method. References to the clickable views are kept
 * here only so that unbind can detach their listeners later. Construction must happen after the
 * layout exists, and unbind is the one teardown step; after it the fragment's bound fields are
 * null again.
 */
package com.sydato.module.privacypolicy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;

/**
 * Holds target until unbind; a null target marks the bindings as cleared.
 */
public final class PrivacyPolicyFragment_ViewBinding implements Unbinder {
    private PrivacyPolicyFragment target;

    private View refusedView;
    private View agreeView;
    private View firstPromptNegativeView;
    private View secondPromptNegativeView;
    private View firstPromptPositiveView;
    private View secondPromptPositiveView;

    public PrivacyPolicyFragment_ViewBinding(final PrivacyPolicyFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source; the quoted string only names the
        // field in that error.
        target.mPirvacyContainerLl = Utils.findRequiredView(source, R.id.ll_privacy_container, "field 'mPirvacyContainerLl'");
        // findRequiredViewAsType also casts, so a view with this id that is not a TextView fails
        // here.
        target.mPrivacyContentTv = Utils.findRequiredViewAsType(source, R.id.tv_privacy_content, "field 'mPrivacyContentTv'", TextView.class);
        target.mFirstPromptContainerLl = Utils.findRequiredView(source, R.id.ll_first_prompt_container, "field 'mFirstPromptContainerLl'");
        target.mSecondPromptContainerLl = Utils.findRequiredView(source, R.id.ll_second_prompt_container, "field 'mSecondPromptContainerLl'");
        View view;
        view = Utils.findRequiredView(source, R.id.tv_privacy_refused, "method 'onViewClick'");
        refusedView = view;
        // All six listeners pass the clicked view itself, so onViewClick must tell the buttons
        // apart by its id. The debouncing base class drops repeat clicks that arrive in quick
        // succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy_agree, "method 'onViewClick'");
        agreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_first_prompt_negative, "method 'onViewClick'");
        firstPromptNegativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_second_prompt_negative, "method 'onViewClick'");
        secondPromptNegativeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_first_prompt_positive, "method 'onViewClick'");
        firstPromptPositiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_second_prompt_positive, "method 'onViewClick'");
        secondPromptPositiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PrivacyPolicyFragment target = this.target;
        // A cleared target means unbind already ran; a second call throws instead of touching null
        // fields.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPirvacyContainerLl = null;
        target.mPrivacyContentTv = null;
        target.mFirstPromptContainerLl = null;
        target.mSecondPromptContainerLl = null;

        // Listeners are removed before the view references are dropped, so the anonymous
        // listeners, which capture the fragment, no longer stay reachable from the views.
        refusedView.setOnClickListener(null);
        refusedView = null;
        agreeView.setOnClickListener(null);
        agreeView = null;
        firstPromptNegativeView.setOnClickListener(null);
        firstPromptNegativeView = null;
        secondPromptNegativeView.setOnClickListener(null);
        secondPromptNegativeView = null;
        firstPromptPositiveView.setOnClickListener(null);
        firstPromptPositiveView = null;
        secondPromptPositiveView.setOnClickListener(null);
        secondPromptPositiveView = null;
    }
}
