/*
 * Fetches the logged-in user's membership data and, on success, opens BuyMembersActivity with it.
 * loadUser sends request 5012 to the member endpoint, or asks for login when no user is signed in.
 * The context is held through a WeakReference, so a screen that is already gone when the response
 * arrives is not used to start anything.
 */
package com.galvito.pilaipiwang.ui.activity.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.members.MembersUser;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoadMembersUser{

    /**
     * Default empty instance that the 5012 result replaces; it becomes null if the response map
     * holds null under that key.
     */
    private MembersUser membersUser=new MembersUser();
    private OkGoRequestUtil okGoRequestUtil;
    private WeakReference<Context> weakReference;

    public LoadMembersUser(Context context){
        okGoRequestUtil=new OkGoRequestUtil();
        weakReference=new WeakReference<>(context);
    }

    public void loadUser() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            if(weakReference.get()!=null){
                // The cast means the context given to the constructor must be an Activity whenever
                // no user is logged in.
                LoginPresenter.requestLoginState((Activity) weakReference.get(), false,1);
            }
            return;
        }
        MapServerValue mapValue = new MapServerValue();
        mapValue.addValue(UserServerApi.createServerValue5012(user));
        okGoRequestUtil.post(ApiURLConfig.memberUrl(), mapValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> map = response.get();
                    // A response without the 5012 key, or with a null value under it, ends without
                    // a message and opens no screen.
                    if (map.containsKey("5012")) {
                        membersUser = (MembersUser) map.get("5012");
                        if(weakReference.get()!=null){
                            Intent intent=new Intent(weakReference.get(), BuyMembersActivity.class);
                            Bundle bundle=new Bundle();
                            if (membersUser != null) {
                                bundle.putSerializable(BuyMembersActivity.BUY_MEMBERS_VIP_USER,membersUser);
                                intent.putExtras(bundle);
                                weakReference.get().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

    }
}
