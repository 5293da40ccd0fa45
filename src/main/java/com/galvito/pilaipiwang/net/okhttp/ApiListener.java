/*
 * Callback contract that receives an ApiResponse once a request finishes.
 */
package com.galvito.pilaipiwang.net.okhttp;

import com.sydato.ppbase.base.net.response.ApiResponse;

public interface ApiListener {

    void onResponse(ApiResponse apiResponse);
}
