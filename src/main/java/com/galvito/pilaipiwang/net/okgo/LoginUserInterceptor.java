/*
 * Adds identity headers to every outgoing OkHttp request and then passes the rebuilt request down
 * the chain. When a user is logged in, it adds a watermark from TokenUtil, the userId, the token
 * and, for users with an open store, the storeId. A uuid header is added as well.
 */
package com.galvito.pilaipiwang.net.okgo;

import android.text.TextUtils;

import com.belreren.util.TokenUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoginUserInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        okhttp3.Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        User user = AccountManager.getInstance().getUser();

        if (user != null) {

            String watermak = TokenUtil.createWatermak(user.getUserId(), user.getToken());
            // The watermark header is skipped when TokenUtil returns an empty or null value.
            if (!TextUtils.isEmpty(watermak)) {
                requestBuilder.addHeader("watermark", watermak);
            }

            // addHeader appends rather than replaces, so a header already on the request would be
            // sent twice.
            requestBuilder.addHeader("userId", user.getUserId());
            requestBuilder.addHeader("token", user.getToken());

            if (user.isOpenStore()) {
                requestBuilder.addHeader("storeId", user.getStoreId());
            }
        }

        if (!TextUtils.isEmpty("app_uuid")) {
            requestBuilder.addHeader("uuid", "app_uuid");
        }

        // The rebuilt request must replace the original so that later interceptors and the network
        // call see the added headers.
        original = requestBuilder.build();

        Response response = chain.proceed(original);

        return response;
    }
}
