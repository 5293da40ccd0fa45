/*
 * Uploads a local file as an object to an OSS bucket in one of two ways. With StsInfo, syncUpload
 * builds a client from the temporary access key, secret and token, and blocks until putObject
 * returns. Otherwise callers set an endpoint, a signature made by the server and optionally a
 * date. uploadFileByOssData then builds a client whose signer returns that fixed signature, sends
 * the date as the Date header, and reports progress and the outcome to a SaveCallback. Each call
 * builds its own OSSClient from the fields as they stand at that moment.
 */
package com.galvito.pilaipiwang.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sydato.app.bundle.cos.model.StsInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Uploads files to OSS: with temporary STS credentials (syncUpload, blocking), or with a signature
 * and date the server made for one object (uploadFileByOssData, in the background).
 */
public class OssManager {

    private final Context mContext;
    /**
     * Set only by the second constructor, and read by syncUpload.
     */
    private StsInfo mStsInfo;
    private String mEndpoint;
    /**
     * Boxed, so null means no Date header is added.
     */
    private Long mDate;
    private String mSignature;

    public OssManager(Context context) {
        mContext = context;
    }

    public OssManager(Context context, StsInfo stsInfo) {
        mContext = context;
        mStsInfo = stsInfo;
        // A later setGlobalDefaultHostId replaces this endpoint.
        mEndpoint = stsInfo.endpoint;
    }

    public void setGlobalDefaultHostId(String endpoint) {
        mEndpoint = endpoint;
    }

    /**
     * Seconds of the date the signature was made for.
     */
    public void setDate(Long date) {
        mDate = date;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    /**
     * Puts file as object into bucket with the STS credentials; returns when it is stored.
     */
    public PutObjectResult syncUpload(String bucket, File file, String object)
            throws FileNotFoundException, ClientException, ServiceException {
        if (file == null || !file.exists()) {
            // The exception message is the file path, or "null" when no file was given.
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        OSSClient client = new OSSClient(mContext, endpoint(), new OSSStsTokenCredentialProvider(
                mStsInfo.accessKeyId, mStsInfo.accessKeySecret, mStsInfo.securityToken));
        return client.putObject(new PutObjectRequest(bucket, object, file.getAbsolutePath()));
    }

    /**
     * Puts the file as object into bucket, signed with the given signature; the callback
     * hears progress, then success or failure.
     */
    public void uploadFileByOssData(String bucket, File file, final String object, final SaveCallback callback) {
        if (file == null || !file.exists()) {
            // A missing file is reported through the callback at once, on the calling thread,
            // instead of being thrown.
            callback.onFailure(object, new OSSException("file not found: " + file));
            return;
        }
        // Copied into a final local captured by the signer, so a later setSignature does not
        // change an upload already started.
        final String signature = mSignature;
        OSSClient client = new OSSClient(mContext, endpoint(), new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // Returns the same signature whatever content the SDK asks to sign, so it has to
                // have been made for this very request, including the Date header set below.
                return signature;
            }
        });
        ObjectMetadata metadata = new ObjectMetadata();
        if (mDate != null) {
            // Formats an English-locale GMT date; for example, 0 seconds gives "Thu, 01 Jan 1970
            // 00:00:00 GMT".
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // mDate is in seconds, and multiplying by 1000 gives the milliseconds Date expects, in
            // long arithmetic since the Long unboxes.
            metadata.setHeader("Date", format.format(new Date(mDate * 1000)));
        }
        PutObjectRequest request = new PutObjectRequest(bucket, object, file.getAbsolutePath(), metadata);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Sizes are cast to int for the callback.
                callback.onProgress(object, (int) currentSize, (int) totalSize);
            }
        });
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // A client exception is preferred over a service exception when both are present,
                // and the chosen one becomes the cause of the OSSException passed on.
                Exception cause = clientException != null ? clientException : serviceException;
                callback.onFailure(object, new OSSException(cause == null ? "upload failed" : cause.getMessage(), cause));
            }
        });
    }

    private String endpoint() {
        if (mEndpoint == null) {
            return "";
        }
        return mEndpoint.startsWith("http") ? mEndpoint : "https://" + mEndpoint;
    }
}
