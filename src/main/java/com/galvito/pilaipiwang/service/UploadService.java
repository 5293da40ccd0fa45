/*
 * Uploads queued goods for the current user one at a time: each run picks the first stored goods
 * with no error message, sends its waiting images to OSS storage, then submits the goods record to
 * the server. Image uploads and the submit finish in asynchronous callbacks, so upload() blocks on
 * the shared lock until a callback sets finished and notifies it. Progress, errors and success go
 * out as broadcasts for the screen, and success or failure is also sent to
 * DispatchUploadQueueReceiver, which decides whether to start the service again for the next or
 * the same goods.
 */
package com.galvito.pilaipiwang.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.db.UploadDB;
import com.galvito.pilaipiwang.model.release.ReleaseResult;
import com.galvito.pilaipiwang.model.store.OssInfo;
import com.galvito.pilaipiwang.model.upload.GoodsInfo;
import com.galvito.pilaipiwang.model.upload.ImageInfo;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.receiver.DispatchUploadQueueReceiver;
import com.galvito.pilaipiwang.ui.activity.release.HomeGoodsManager;
import com.galvito.pilaipiwang.util.OssManager;
import com.galvito.util.LogUtil;
import com.galvito.util.NetworkUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadService extends IntentService {

    private StoreServerApi mStoreServerApi;
    private GoodsServerApi mServerApi;
    private UserServerApi mUserServerApi;
    private AccountManager mAccountManager;
    private OssInfo ossInfo;

    /**
     * percent is the progress one step is worth and totalPercent the running total; with 3 waiting
     * images each step is 100/(3+1)=25, so the images reach 75 and the record submit 100.
     */
    private double percent, totalPercent;

    /**
     * Count of completed steps, images plus the final submit, that totalPercent is built from.
     */
    private int totalSuccessSize = 0;

    private List<ImageInfo> mImageInfos;

    /**
     * Images already uploaded in an earlier run; they are not sent again.
     */
    private ArrayList<ImageInfo> mSuccessImageInfos = new ArrayList<ImageInfo>();
    /**
     * Images still to upload; its order must match imagePath and the authorizations list, since
     * all three are read by the same index.
     */
    private ArrayList<ImageInfo> mWaitUploadInfods = new ArrayList<ImageInfo>();

    /**
     * Monitor that upload() waits on; it is replaced at the start of each run and must be set
     * before any callback that notifies it can fire.
     */
    private Object lock;

    /**
     * Set to true by whichever callback ends the run; the wait loop in upload() repeats until it
     * sees it.
     */
    private boolean finished;

    private ArrayList<File> imagePath;

    /**
     * The goods handled in the current run, read by the upload callbacks.
     */
    private GoodsInfo goodsInfo;

    public static final String P_ACTION_UPDATE_ING = "com.galvito.pilaipiwang.goodsmanager.update",
            P_ACTION_UPDATE_ERROR = "com.galvito.pilaipiwang.goodsmanager.error",
            P_ACTION_UPDATE_SUCCESS = "com.galvito.pilaipiwang.goodsmanager.success",
            P_VALUE_OBJECT_GOODS_ID = "object_goods_id",
            P_VALUE_PROGRESS = "progress";

    public UploadService() {
        super("uploadService");
        mStoreServerApi = new StoreServerApi(this);
        mServerApi = new GoodsServerApi(this);
        mUserServerApi = new UserServerApi(this);
        mAccountManager = AccountManager.getInstance();
    }

    private void updateError(String errorMsg, String object) {
        // Reports a failure to the server; the response is ignored.
        mUserServerApi.uploadError(errorMsg, object,
                new ApiListener<String>() {
                    @Override
                    public void onResponse(ApiResponse<String> response) {
                    }
                });
    }

    private void uploadFile(final ArrayList<String> uploadPath) {

        // Both are reset so progress and the all-done check start from zero for this goods.
        totalSuccessSize = 0;
        mUploadSuccess.clear();
        mStoreServerApi.getOssInfo(uploadPath, AccountManager.getInstance().getUser(),
                "goods", "PUT", new ApiListener<OssInfo>() {
                    @Override
                    public void onResponse(ApiResponse<OssInfo> response) {
                        // Without authorization nothing can be uploaded, so the run ends here and
                        // the waiting thread is released.
                        if (response.hasError()) {
                            LogUtil.i("data", "uploadFile:" + response.getErrorMsg());
                            synchronized (lock) {
                                finished = true;
                                lock.notify();
                            }
                        } else {
                            ossInfo = response.get();
                            if (ossInfo != null) {
                                ArrayList<OssInfo.Authorization> authorizations = ossInfo.getAuthorization();
                                // Each file needs its own authorization, matched by index; if the
                                // counts differ, no file is sent and the run ends below.
                                if (uploadPath.size() == authorizations.size()) {
                                    for (int i = 0; i < authorizations.size(); i++) {
                                        OssInfo.Authorization authorization = authorizations.get(i);
                                        OssManager ossManager = new OssManager(UploadService.this);
                                        ossManager.setGlobalDefaultHostId(ossInfo.getEndpoint());
                                        ossManager.setDate(authorization.getDate());
                                        ossManager.setSignature(authorization.getSignature());
                                        final ImageInfo imageInfo = mWaitUploadInfods.get(i);
                                        // One extra step is counted for the record submit that
                                        // follows the images.
                                        percent = (100.0 / (mWaitUploadInfods.size() + 1)); //加上一个json提交
                                        ossManager.uploadFileByOssData(authorization.getBucket(),
                                                imagePath.get(i), authorization.getObject(), new SaveCallback() {
                                                    @Override
                                                    public void onProgress(String objectKey, int byteCount,
                                                                           int TotleSize) {
                                                    }

                                                    @Override
                                                    public void onFailure(String objectKey,
                                                                          OSSException ossException) {
                                                        LogUtil.i("data", "objectKey:" + objectKey + ",上传失败");
                                                        // The image goes back to waiting and the dispatcher
                                                        // hears of the error so it can schedule a retry;
                                                        // finished is then set to free upload().
                                                        sendErrorAction(goodsInfo, imageInfo);
                                                        updateError("oss", ossException.getMessage());
                                                        synchronized (lock) {
                                                            finished = true;
                                                            lock.notify();
                                                        }
                                                        ossException.printStackTrace();
                                                    }

                                                    @Override
                                                    public void onSuccess(String objectKey) {
                                                        LogUtil.i("data", "objectKey:" + objectKey + ",上传成功");
                                                        updateImageInfoSuccess(objectKey, imageInfo);
                                                        totalSuccessSize++;
                                                        totalPercent = totalSuccessSize * percent;
                                                        Intent mIntent = new Intent(P_ACTION_UPDATE_ING);
                                                        mIntent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
                                                        mIntent.putExtra(P_VALUE_PROGRESS,
                                                                String.valueOf((int) totalPercent));
                                                        sendBroadcast(mIntent);
                                                        mUploadSuccess.add(objectKey);
                                                        // Only when every waiting image has succeeded is the
                                                        // record submitted; that submit, not this callback,
                                                        // ends the run.
                                                        if (mUploadSuccess.size() == mWaitUploadInfods.size()) {
                                                            uploadInfo(goodsInfo);
                                                        }
                                                    }
                                                });
                                    }
                                    LogUtil.i("data", "结束");
                                    // Returning here leaves finished false; the callbacks started
                                    // above end the run later.
                                    return;
                                }
                            }
                            synchronized (lock) {
                                finished = true;
                                lock.notify();
                            }
                        }
                    }
                });
    }

    private ArrayList<String> mUploadSuccess = new ArrayList<String>();

    @Override
    protected synchronized void onHandleIntent(Intent intent) {
        try {
            upload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upload() {
        synchronized (this) {
            // Early returns leave upload() without waiting, since no request was started.
            if (!NetworkUtil.isConnected(this)) {
                return;
            }
            mSuccessImageInfos.clear();
            mWaitUploadInfods.clear();
            if (mAccountManager.getUser() == null) {
                return;
            }
            List<GoodsInfo> goodsInfos = UploadDB.getGoodsInfos(mAccountManager.getUser().getUserId());
            if (goodsInfos == null || goodsInfos.size() == 0) {
                return;
            }
            goodsInfo = null;
            for (int i = 0; i < goodsInfos.size(); i++) {
                GoodsInfo info = goodsInfos.get(i);
                // Goods that carry an error message, such as a server data error, are passed over,
                // so the first goods without one is chosen.
                if (info.getErrorMsg() == null || info.getErrorMsg().length() == 0) {
                    goodsInfo = info;
                    break;
                }
            }
            if (goodsInfo == null) {
                return;
            }
            mImageInfos = UploadDB.getImageInfos(goodsInfo.getGoodsId());
            for (int i = 0; i < mImageInfos.size(); i++) {
                ImageInfo imageInfo = mImageInfos.get(i);
                // Images with any other status land in neither list.
                if (imageInfo.getStatus() == ImageInfo.SUCCESS) {
                    mSuccessImageInfos.add(imageInfo);
                } else if (imageInfo.getStatus() == ImageInfo.WAIT_UPLOAD) {
                    mWaitUploadInfods.add(imageInfo);
                }
            }
            // Both are reset before any request is started, since the callbacks write to them.
            finished = false;
            lock = new Object();
            if (mWaitUploadInfods.size() != 0) {
                imagePath = new ArrayList<File>();
                ArrayList<String> uploadPath = new ArrayList<String>();
                for (int i = 0; i < mWaitUploadInfods.size(); i++) {
                    String filePath = mWaitUploadInfods.get(i).getImagePath();
                    File file = new File(filePath);
                    imagePath.add(file);
                    uploadPath.add(filePath);
                }
                uploadFile(uploadPath);
            } else {
                // With nothing left to upload, one step of 100 means the submit alone takes
                // progress to 100.
                totalSuccessSize = 0;
                percent = 100.0;
                uploadInfo(goodsInfo);
            }
        }

        // Blocks the worker thread until a callback sets finished, so the next start request is
        // handled only after this goods is done; the loop waits again if woken while finished is
        // still false.
        synchronized (lock) {
            try {
                while (!finished) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateImageInfoSuccess(String objectKey, ImageInfo imageInfo) {
        imageInfo.setObjectKey(objectKey);
        imageInfo.setStatus(ImageInfo.SUCCESS);
        UploadDB.updateImageInfo(imageInfo);
    }

    private void sendErrorAction(GoodsInfo info, ImageInfo imageInfo) {
        // Unlike sendErrorGoodsAction, this also resets the image and goods to waiting in the
        // database before reporting.
        imageInfo.setStatus(ImageInfo.WAIT_UPLOAD);
        info.setStatus(GoodsInfo.STATUS_WAIT_UPLOAD);
        UploadDB.updateImageInfo(imageInfo);
        UploadDB.updateGoodsInfo(info); //更新商品信息的状态
        Intent intent = new Intent(P_ACTION_UPDATE_ERROR);
        intent.putExtra(P_VALUE_OBJECT_GOODS_ID, info.getGoodsId());
        sendBroadcast(intent);

        DispatchUploadQueueReceiver.sendError(this, info.getGoodsId());
    }

    /**
     * Reports an error for a goods without changing any stored status.
     */
    private void sendErrorGoodsAction(GoodsInfo info) {
        Intent intent = new Intent(P_ACTION_UPDATE_ERROR);
        intent.putExtra(P_VALUE_OBJECT_GOODS_ID, info.getGoodsId());
        sendBroadcast(intent);

        DispatchUploadQueueReceiver.sendError(this, info.getGoodsId());
    }

    public static void sendUploadService(Context context) {
        // No service is started while offline.
        if (NetworkUtil.isConnected(context)) {
            Intent magicIntent = new Intent(context, UploadService.class);
            context.startService(magicIntent);
        }
    }

    private void uploadInfo(final GoodsInfo goodsInfo) {
        mServerApi.uploadGoodsInfo(AccountManager.getInstance().getUser(), goodsInfo, new ApiListener<ReleaseResult>() {
            @Override
            public void onResponse(ApiResponse<ReleaseResult> response) {
                if (!response.hasError()) {
                    ReleaseResult result = response.get();
                    if (result != null) {
                        // A non-empty home goods count marks a successful submit: the count is
                        // stored, the goods and image rows and local image files are removed, and
                        // progress and success are broadcast.
                        if (result.getHomeGoods() != null && result.getHomeGoods().length() != 0) {
                            HomeGoodsManager.getInstance(UploadService.this)
                                    .setCurrentCount(Integer.parseInt(result.getHomeGoods()));

                            UploadDB.deleteGoodsInfo(goodsInfo.getGoodsId());
                            UploadDB.deleteImageInfos(goodsInfo.getGoodsId());
                            // Counts the submit as the final step; with 3 images at 25 each,
                            // totalSuccessSize becomes 4 and progress 100.
                            totalSuccessSize++;
                            totalPercent = totalSuccessSize * percent;

                            if (imagePath != null && imagePath.size() > 0) {
                                for (int i = 0; i < imagePath.size(); i++) {
                                    FileUtils.deleteFile(imagePath.get(i));
                                }
                            }

                            Intent mIntent = new Intent(P_ACTION_UPDATE_ING);
                            mIntent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
                            mIntent.putExtra(P_VALUE_PROGRESS, String.valueOf((int) totalPercent));
                            sendBroadcast(mIntent);

                            Intent intent = new Intent(P_ACTION_UPDATE_SUCCESS);
                            intent.putExtra(P_VALUE_OBJECT_GOODS_ID, goodsInfo.getGoodsId());
                            sendBroadcast(intent);

                            // Tells the dispatcher, which starts the service again when online so
                            // the next queued goods is taken.
                            DispatchUploadQueueReceiver.sendSuccess(UploadService.this, goodsInfo.getGoodsId());

                        }
                        // A server error message marks the goods as a data error; once stored,
                        // upload() skips it because its error message is no longer empty.
                        if (result.getErrorMsg() != null && result.getErrorMsg().length() != 0) {
                            goodsInfo.setErrorMsg(result.getErrorMsg());
                            goodsInfo.setStatus(GoodsInfo.STATUS_DATA_ERROR);
                            UploadDB.updateGoodsInfo(goodsInfo);
                            sendErrorGoodsAction(goodsInfo);
                        }
                    }
                } else {
                    // A failed submit is reported like a failed image upload, so the screen and
                    // the queue hear of it.
                    sendErrorGoodsAction(goodsInfo);
                }
                // Every response, good or bad, ends the run here and wakes upload().
                synchronized (lock) {
                    finished = true;
                    lock.notify();
                }
            }

        });

    }

}
