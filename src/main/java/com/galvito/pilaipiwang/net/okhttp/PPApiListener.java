/*
 * Callback that Request invokes with a PPResponse both on success and on failure.
 */
package com.galvito.pilaipiwang.net.okhttp;

public interface PPApiListener {

    void onResponse(PPResponse ppResponse);
}
