/*
 * Uploads one or more local images to object storage and reports progress to a listener on the
 * thread that built the uploader. startUpload starts one AsyncTask per queued UploadTag. Each task
 * compresses its image, fetches storage credentials for the set user and upload type, and uploads
 * the compressed file. Tasks never call the listener directly: they post messages carrying the
 * image's queue index to mHandler, which unpacks them and calls onUploading, onSuccess or onError.
 * setUser must be called before startUpload, or nothing is uploaded.
 */
package com.galvito.pilaipiwang.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.sydato.app.bundle.cos.model.StsInfo;
import com.galvito.pilaipiwang.model.upload.UploadTag;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.util.ImageUtils2;
import com.galvito.util.LogUtil;
import com.galvito.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class UploadImage {

    /**
     * Message codes that tell mHandler which callback to fire.
     */
    private static final int UPLOAD_IMAGE_SUCCESS = 1;
    private static final int UPLOAD_IMAGE_ERROR = 2;
    private static final int UPLOAD_IMAGE_ING = 3;

    /**
     * Bundle keys shared by the send methods and mHandler; each pair must match or the handler
     * reads default values.
     */
    private static final String UPLOAD_IMAGE_OSS_INDEX = "oss_index";
    private static final String UPLOAD_IMAGE_IMAGE_BUCKET = "oss_bucket";
    private static final String UPLOAD_IMAGE_IMAGE_PATH = "oss_path";
    private static final String UPLOAD_IMAGE_IMAGE_TAG = "oss_tag";
    private static final String UPLOAD_IMAGE_EXCEPTION = "upload_exception";
    private StoreServerApi mServerApi;
    private Context mContext;
    private OnUploadImageListener mListener;
    /**
     * Upload queue; an entry's position here is the index reported to every listener callback for
     * that image.
     */
    private ArrayList<UploadTag> mUplaodPaths = new ArrayList<>();
    /**
     * Sent with uploadImageType to the server when each task asks for storage credentials.
     */
    private User user;
    private String uploadImageType;
    /**
     * 上传完成图片
     */
    private int currentUploadSize;

    public UploadImage(Context context, UploadTag uploadPath) {
        this.mContext = context;
        this.mUplaodPaths.add(uploadPath);
        init();
    }

    /**
     * The list is copied into this uploader's own list, so later changes to the caller's list do
     * not change the queue.
     */
    public UploadImage(Context context, ArrayList<UploadTag> uploadPaths) {
        this.mContext = context;
        this.mUplaodPaths.clear();
        this.mUplaodPaths.addAll(uploadPaths);
        init();
    }

    private void init() {
        mServerApi = new StoreServerApi(mContext);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUploadImageType(String uploadImageType) {
        this.uploadImageType = uploadImageType;
    }

    /**
     * 设置监听
     */
    public void setListener(OnUploadImageListener listener) {
        mListener = listener;
    }

    /**
     * 上传图片
     */
    public void startUpload() {
        if (user == null) {
            ToastUtil.show(mContext, "请设置User");
        } else {
            if (uploadImageType == null) {
                ToastUtil.show(mContext, "请设置uploadImageType");
            }
            // Reset before tasks start, so a repeated call counts its successes from zero.
            currentUploadSize = 0;
            for (int i = 0; i < mUplaodPaths.size(); i++) {
                // Each task carries its own queue position, because tasks can finish in any order.
                UploadImageTask task = new UploadImageTask(i);
                task.execute(mUplaodPaths.get(i));
            }
        }
    }

    /**
     * 正在上传
     */
    private void sendUploading(int index) {
        // Called from the background thread; the message is handed to mHandler, which runs the
        // callback on its own thread.
        final Message msg = new Message();
        Bundle data = new Bundle();
        msg.what = UPLOAD_IMAGE_ING;
        data.putInt(UPLOAD_IMAGE_OSS_INDEX, index);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * 上传图片成功
     *
     * @param object 文件的地址
     * @param index  上传的图片队列位置
     */
    private void sendSuccess(String object, int index, String path, String tag) {
        // object is the storage key, packed under the bucket key; path is the original local path,
        // not the compressed copy.
        final Message msg = new Message();
        msg.what = UPLOAD_IMAGE_SUCCESS;
        Bundle data = new Bundle();
        data.putString(UPLOAD_IMAGE_IMAGE_BUCKET, object);
        data.putInt(UPLOAD_IMAGE_OSS_INDEX, index);
        data.putString(UPLOAD_IMAGE_IMAGE_PATH, path);
        data.putString(UPLOAD_IMAGE_IMAGE_TAG, tag);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * 上传失败
     */
    private void sendError(int index, String path, Exception exception) {
        LogUtil.i("data", "签名失败");
        final Message msg = new Message();
        msg.what = UPLOAD_IMAGE_ERROR;
        Bundle data = new Bundle();
        data.putInt(UPLOAD_IMAGE_OSS_INDEX, index);
        data.putString(UPLOAD_IMAGE_IMAGE_PATH, path);
        // Exception is Serializable, so it can travel in the Bundle; a null exception reads back
        // as null.
        data.putSerializable(UPLOAD_IMAGE_EXCEPTION, exception);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    private class UploadImageTask extends AsyncTask<UploadTag, Void, String> {
        /**
         * Position of this task's image in mUplaodPaths.
         */
        private int index;

        public UploadImageTask(int index) {
            this.index = index;
        }

        @Override
        protected String doInBackground(UploadTag... params) {
            sendUploading(index);
            UploadTag uploadTag = params[0];
            String path = uploadTag.imageSrc;
            // The compressed copy is what gets uploaded; the original path is kept only for
            // reporting.
            String imagePath = ImageUtils2.compressImage(mContext, path, 100);
            // Credentials are fetched synchronously, once per image, on this background thread.
            StsInfo stsInfo = mServerApi.getOssStsInfoSync(user, uploadImageType);
            if (stsInfo != null) {
                File imageInfo = new File(imagePath);
                String object = stsInfo.getObject(imagePath);
                // A fresh OssManager is built per task from that task's credentials.
                OssManager ossManager = new OssManager(mContext.getApplicationContext(), stsInfo);
                try {
                    ossManager.syncUpload(stsInfo.bucket, imageInfo, object);
                    sendSuccess(object, index, path, uploadTag.tag);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    sendError(index, path, e);
                } catch (ServiceException e) {
                    e.printStackTrace();
                    sendError(index, path, e);
                } catch (ClientException e) {
                    sendError(index, path, e);
                }
            } else {
                // Reported with this image's index and path and a null exception.
                sendError(index, path, null);
            }
            // The result is unused; every outcome has already been posted to mHandler.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * 把上传状态转发给监听
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_IMAGE_SUCCESS:      //上传成功
                    if (mListener != null) {
                        // Counted only while a listener is set. The count is reset each time
                        // startUpload queues the images.
                        currentUploadSize++;
                        Bundle successData = msg.getData();
                        int index = successData.getInt(UPLOAD_IMAGE_OSS_INDEX);
                        String bucket = successData.getString(UPLOAD_IMAGE_IMAGE_BUCKET);
                        String resPath = successData.getString(UPLOAD_IMAGE_IMAGE_PATH);
                        String tag = successData.getString(UPLOAD_IMAGE_IMAGE_TAG);
                        UploadTag uploadTag = new UploadTag(tag, resPath, bucket);
                        mListener.onSuccess(index, uploadTag);
                    }
                    // Failures are not counted, so if any image fails this never matches; for
                    // example, with 3 queued, 2 successes and 1 error leave the count at 2 and
                    // onAllSuccess never fires.
                    if (mListener != null && mUplaodPaths.size() != 0 && mUplaodPaths.size() == currentUploadSize) {
                        mListener.onAllSuccess();
                    }
                    break;
                case UPLOAD_IMAGE_ERROR:      //上传失败
                    if (mListener != null) {
                        Bundle uploadIngData = msg.getData();
                        int index = uploadIngData.getInt(UPLOAD_IMAGE_OSS_INDEX);
                        String path = uploadIngData.getString(UPLOAD_IMAGE_IMAGE_PATH);
                        Exception exception = (Exception) uploadIngData.getSerializable(UPLOAD_IMAGE_EXCEPTION);
                        mListener.onError(index, path, exception);
                    }
                    break;
                case UPLOAD_IMAGE_ING:      //上传中
                    if (mListener != null) {
                        int index = msg.getData().getInt(UPLOAD_IMAGE_OSS_INDEX);
                        mListener.onUploading(index);
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing here.
            return false;
        }
    });


    public interface OnUploadImageListener {
        /**
         * 所有图片已经上传成功
         */
        void onAllSuccess();

        /**
         * 上传成功
         *
         * @param index 图片队列位置
         * @param path  文件路径
         */
        void onSuccess(int index, UploadTag path);

        /**
         * 上传出错
         */
        void onError(int index, String localPath, Exception exception);

        /**
         * 上传中
         */
        void onUploading(int index);
    }
}
