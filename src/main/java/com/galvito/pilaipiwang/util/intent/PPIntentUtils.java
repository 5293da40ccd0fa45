package com.galvito.pilaipiwang.util.intent;

import android.content.Context;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.sydato.app.bundle.account.AccountManager;

/**
 * PPIntentUtil's page jumps (toPage and the others) plus the jump into a live room known only by its
 * id: the room is asked for first, and the caller hears whether the jump was made.
 */
public class PPIntentUtils extends PPIntentUtil {

    /** Told when the room answered (onSuccess, the room page opened or "left" was shown) or not. */
    public interface OnSkipListener {
        void onSuccess();

        default void onFail(String msg) {
        }
    }

    public static void toLiveRoomPage(Context context, String roomId, OnSkipListener listener) {
        toLiveRoomPage(context, roomId, "", listener);
    }

    public static void toLiveRoomPage(final Context context, String roomId, final String moduleSource,
                                      final OnSkipListener listener) {
        new LiveServerApi(context).getLiveDetail(AccountManager.getInstance().getUser(), roomId,
                new ApiListener<Live>() {
                    @Override
                    public void onResponse(ApiResponse<Live> response) {
                        Live live = response.get();
                        if (response.hasError() || live == null) {
                            if (listener != null) {
                                listener.onFail(response.hasError() ? response.getErrorMessage() : "直播间不存在");
                            }
                            return;
                        }
                        toLiveActivity(context, live, moduleSource);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
    }
}
