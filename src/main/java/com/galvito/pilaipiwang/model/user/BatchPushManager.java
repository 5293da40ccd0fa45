/*
 * Sends the logged-in user's stored batch recommendations as Tencent IM messages on a background
 * thread. Each startPush call starts a thread running PushRunnable. That runnable loads the user's
 * BatchRecommend records, waits briefly, then sends each record that has goods info to its custom
 * id, pausing between records. A record is deleted from storage only when its send succeeds.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.List;

public class BatchPushManager {
    private static BatchPushManager instance;
    private static final String Tag="BatchPushManager";
    /**
     * Lazy singleton: the first call creates the instance, and later calls return the same one.
     */
    public static BatchPushManager getInstance(){
        if(instance==null){
            instance=new BatchPushManager();
        }
        return instance;
    }

    private BatchPushManager(){

    }

    /**
     * Each call starts a new, independent thread and returns at once; no result is reported back
     * to the caller.
     */
    public void startPush(){
        Thread pushThread=new Thread(new PushRunnable());
        pushThread.start();
    }

    private class PushRunnable implements Runnable{

        @Override
        public void run() {
            User user=AccountManager.getInstance().getUser();
            if(user==null)return;
            List<BatchRecommend> batchRecommends= BatchRecommend.get(user.getUserId());
            if(batchRecommends==null||batchRecommends.size()==0)return;
            try {
                // Waits 600 ms before the first send and 400 ms after every record, skipped ones
                // included; an interrupt lands in the catch and ends the loop.
                Thread.sleep(600);
                for(int i=0;i<batchRecommends.size();i++){
                    final BatchRecommend recommend=batchRecommends.get(i);
                    // Records with empty goods info are skipped and stay stored.
                    if(!TextUtils.isEmpty(recommend.getGoodsInfo())){

                        V2TIMMessage v2TIMMessage=BatchRecommend.createPushMessage(recommend).getV2Message();

                        final String customId=recommend.getCustomId();
                        // Sent as a one-to-one message to customId with no group id; the callback
                        // runs later, after the loop may have moved on.
                        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, customId, null, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                // Deletes by the captured customId only on success; after an error
                                // the record stays stored for a later push.
                                BatchRecommend.delete(customId);
                            }

                            @Override
                            public void onError(int errCode,String s) {

                            }
                        });
                    }

                    Thread.sleep(400);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
