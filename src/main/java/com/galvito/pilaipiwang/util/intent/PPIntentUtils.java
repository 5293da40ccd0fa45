package com.galvito.pilaipiwang.util.intent;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.sydato.app.bundle.account.AccountManager;

/**
 * Jumps by a room id or by a server-configured jump type, on top of PPIntentUtil's rules.
 */
public class PPIntentUtils {

    /**
     * Told when the jump is done or has failed; callers close their loading dialog here.
     */
    public interface OnSkipListener {
        void onSuccess();

        default void onFail(String msg) {
        }
    }

    public static void toLiveRoomPage(Context context, String roomId, OnSkipListener listener) {
        toLiveRoomPage(context, roomId, "", listener);
    }

    /**
     * Reads the live of roomId from the server and opens its watch screen (a closed live only
     * shows a toast). A failed read goes to listener.onFail with its message.
     */
    public static void toLiveRoomPage(final Context context, String roomId, final String moduleSource,
                                      final OnSkipListener listener) {
        LiveServerApi api = new LiveServerApi(context);
        api.getLiveDetail(AccountManager.getInstance().getUser(), roomId, new ApiListener<Live>() {
            @Override
            public void onResponse(ApiResponse<Live> response) {
                if (response.hasError()) {
                    if (listener != null) {
                        listener.onFail(response.getErrorMsg());
                    }
                    return;
                }
                Live live = response.get();
                if (live != null) {
                    PPIntentUtil.toLiveActivity(context, live, moduleSource);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * A jump type and its config as PPIntentUtil's button type and dict value.
     */
    public static void toPage(Context context, String jumpType, String jumpConfig, String moduleSource) {
        CustomerService customerService = new CustomerService();
        customerService.buttonType = jumpType;
        customerService.dictValue = jumpConfig;
        PPIntentUtil.toPage(context, customerService, "", moduleSource);
    }
}
