package com.galvito.pilaipiwang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.db.UploadDB;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.upload.ImageInfo;
import com.galvito.pilaipiwang.model.user.User;

import java.util.List;

/**
 * On each connectivity change, requeues the current user's stored uploads and rebroadcasts the
 * network type as one of the app's own actions.
 */
public class ListenerNetWorkReceiver extends BroadcastReceiver {

    public static final String ACTION_NET_LISTENER_WIFI = "com.galvito.pilaipiwang.receiver.net.wifi";

    public static final String ACTION_NET_LISTENER_3G = "com.galvito.pilaipiwang.receiver.net.3g";

    public static final String ACTION_NET_LISTENER_DISCONNECT = "com.galvito.pilaipiwang.receiver.net.disconnect";

    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // If there is no active or available network, DISCONNECT is sent. DISCONNECT is also sent
            // for a connected type other than Wi-Fi, Ethernet or mobile.
            if (netInfo != null && netInfo.isAvailable()) {

                netInfo.getTypeName();

                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    loadGoodsInfo();
                    context.sendBroadcast(new Intent(ACTION_NET_LISTENER_WIFI));
                } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    loadGoodsInfo();
                } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    loadGoodsInfo();
                    context.sendBroadcast(new Intent(ACTION_NET_LISTENER_3G));
                } else {
                    context.sendBroadcast(new Intent(ACTION_NET_LISTENER_DISCONNECT));
                }
            } else {
                context.sendBroadcast(new Intent(ACTION_NET_LISTENER_DISCONNECT));
            }
        }
    }

    /**
     * Reads the user's stored goods from UploadDB and passes each one that has images to the
     * upload queue in list order. It does nothing when there is no account manager, user, goods or
     * queue manager.
     */
    private void loadGoodsInfo() {
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager != null) {
            User user = accountManager.getUser();
            if (user != null) {
                List<GoodsInfo> goodsInfos = UploadDB.getGoodsInfos(user.getUserId());
                UploadQuqueManager ququeManager = UploadQuqueManager.getInstance();

                if (goodsInfos == null || goodsInfos.size() == 0) return;
                if (ququeManager == null) return;

                for (int i = 0; i < goodsInfos.size(); i++) {
                    GoodsInfo goodsInfo = goodsInfos.get(i);
                    List<ImageInfo> imageInfos = UploadDB.getImageInfos(goodsInfo.getGoodsId());
                    if (imageInfos == null || imageInfos.size() == 0) continue;

                    // This runs on every qualifying connectivity change, so each stored item with
                    // images is dispatched once per change.
                    ququeManager.dispatchImageInfo(goodsInfo);
                }
            }
        }

    }
}
