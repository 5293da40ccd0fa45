/*
 * Lets a listener subclass hook one editing stage; callbacks it leaves alone ignore the change.
 */
package com.sydato.app.lib.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty methods: override only the ones needed.
 */
public class PPTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after the change is in s; editing s here calls the watchers again.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
