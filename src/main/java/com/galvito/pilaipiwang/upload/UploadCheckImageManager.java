/*
 * Compresses a local image, uploads it through PPObs and hands the resulting access URL on
 * according to the caller's type. Type 0 uses the monitor scenario and reports the URL to the
 * server through an OkGo GET request. Any other type uses the IM chat scenario and posts the URL
 * on the default EventBus as an UploadCheckImageMessage. One shared instance holds the request
 * helper, and destory cancels its requests and discards the instance, so the next getInstance
 * builds a fresh manager.
 */
package com.galvito.pilaipiwang.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.upload.eventbus.UploadCheckImageMessage;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.obs.PPObs;
import com.sydato.app.bundle.obs.constant.PPObsEnum;
import com.sydato.app.bundle.obs.core.IPPObsListener;
import com.sydato.app.bundle.obs.model.result.PPObsResult;
import com.sydato.app.lib.utils.ImageUtils;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UploadCheckImageManager {
    private OkGoRequestUtil requestUtil;
    private static UploadCheckImageManager instance;

    public static UploadCheckImageManager getInstance(){
        if(instance==null){
            synchronized (UploadCheckImageManager.class){
                if(instance == null){
                    instance = new UploadCheckImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels requests issued through this instance's requestUtil and clears the singleton, so a
     * later getInstance call constructs a new manager.
     */
    public void destory(){
        requestUtil.cancel();
        instance= null;
    }

    /**
     * Tears down only when an instance exists; an unguarded getInstance call would create a
     * manager just to destroy it.
     */
    public static void reset(){
        if(instance!=null){
            UploadCheckImageManager.getInstance().destory();
        }

    }

    private UploadCheckImageManager() {
        requestUtil = new OkGoRequestUtil();
    }

    /**
     * 上传图片
     */
    public void startUploadImage(Context context, File image, String socketId, String roomId,int type){
        // Each guard returns without any callback or event, so the caller gets no signal when the
        // image is missing, the context is null or no user is logged in.
        if(image == null){return;}
        if(!image.exists()){return;}
        if(context == null){return;}
        if(AccountManager.getInstance().getUser() == null){return;}
        final ArrayList<String> paths = new ArrayList<>();
        // Only the compressed copy's path is uploaded, never the original file, and the list holds
        // exactly one entry.
        paths.add(ImageUtils.compressImage(context, image.getAbsolutePath(),null,60));
        PPObsEnum.ObsScenario scenario;
        PPObsEnum.PathPrefix prefix;
        int imageWidth;
        // Only 0 selects the monitor scenario at width 1024; any other value, negatives included,
        // selects IM chat at width 512.
        if(type==0){
            scenario = PPObsEnum.ObsScenario.MONITOR;
            prefix = PPObsEnum.PathPrefix.MONITOR_LIVE;
            imageWidth = 1024;
        }else{
            scenario = PPObsEnum.ObsScenario.IM;
            prefix = PPObsEnum.PathPrefix.IM_CHAT;
            imageWidth = 512;
        }
        PPObs.getInstance().excute(paths,imageWidth, scenario, prefix, new IPPObsListener(){
                   @Override
                   public void onUploadComplete(boolean isAllSuccess, ArrayList<PPObsResult> arrayList) {
                       Log.e("LivePushActivity",isAllSuccess+"");
                   }

                   @Override
                   public void onUploadSuccess(PPObsResult ppObsResult) {
                       // Results with a null access URL are dropped; type is captured from the
                       // enclosing call to pick the route.
                       if(ppObsResult.getAccessUrl()!=null){
                           if(type==0){
                               request11552(ppObsResult.getAccessUrl(),socketId,roomId,type);
                           }else{
                               EventBus.getDefault().post(new UploadCheckImageMessage(UploadCheckImageMessage.UPLOAD_IMAGE_URL,ppObsResult.getAccessUrl()));
                           }
                       }
                   }

                   @Override
                   public void onUploadFail(PPObsResult ppObsResult) {
                       Log.e("LivePushActivity",ppObsResult.toString());
                   }

                   @Override
                   public void onUploadProgress(int i) {

                   }
               }
        );
    }

    /**
     * Re-checks the user because login state may change while the upload runs; roomId is not
     * checked and is sent as given.
     */
    private void request11552(String dziImage,String socket,String roomId,int type){
        if(AccountManager.getInstance().getUser() == null){return;}
        if(TextUtils.isEmpty(dziImage)){return;}
        if(TextUtils.isEmpty(socket)){return;}
        if(requestUtil == null){return;}
        MapServerValue params = new MapServerValue();
        params.addValue(UserServerApi.createParam11552(type,dziImage,socket,roomId));
        // The empty handler discards the server response, so success or failure of this report is
        // not observed.
        requestUtil.get(ApiURLConfig.goodsUrl(),params,response -> {});
    }
}
