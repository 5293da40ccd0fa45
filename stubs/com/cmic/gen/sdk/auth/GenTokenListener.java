// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic; not served here): the answer of its calls.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
