package com.sydato.ppbase.base.net.parse;

import com.lzy.okgo.callback.StringCallback;

/**
 * Hands the caller the raw JSON body of a plain GET as text; the caller reads it in onSuccess.
 */
public abstract class JsonStringCallback extends StringCallback {
}
