/*
 * Loads the store-creation information for the logged-in user and hands it to an IOpenStoreView.
 * loadNetStore does nothing without a logged-in user. Otherwise the StoreServerApi call is
 * asynchronous: a failed response shows a network-error toast from the context's string resources,
 * and a successful body goes to the view as is.
 */
package com.galvito.pilaipiwang.presenter.release;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.store.NetStore;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;

public class OpenStorePresenter {
    private IOpenStoreView view;
    private Context mContext;
    private StoreServerApi mServerApi;

    public OpenStorePresenter(Context context, IOpenStoreView view) {
        this.view = view;
        mContext = context;
        mServerApi = new StoreServerApi(context);
    }

    public void loadNetStore() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mServerApi.getCreateNetStoreInfo(user, new ApiListener<NetStore>() {
            @Override
            public void onResponse(ApiResponse<NetStore> response) {
                if (response.hasError()) {
                    PPToast.show(mContext.getString(R.string.the_current_network));
                } else {
                    NetStore netStore = response.get();
                    // The view is called without a null check, so it must still be valid when the
                    // response arrives.
                    view.onLoadNetStore(netStore);
                }
            }
        });
    }


}
