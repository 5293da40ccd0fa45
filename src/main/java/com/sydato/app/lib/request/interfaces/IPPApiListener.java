/*
 * Single-method callback that receives a PPResponse object.
 */
package com.sydato.app.lib.request.interfaces;

import com.sydato.app.lib.request.bean.PPResponse;

public interface IPPApiListener {
    void onResponse(PPResponse response);
}
