/*
 * Holds sign, bucket, folder, filepath and region values, and caches one instance under the key
 * cos_obj in the ACache named cos_info: saveCosInfo writes it and getCOSCache reads it back.
 */
package com.galvito.pilaipiwang.model.store;

import android.content.Context;

import com.galvito.pilaipiwang.util.ACache;

import java.io.Serializable;

public class CosInfo implements Serializable {

    private String sign;
    private String bucket;
    private String folder;
    private String filepath;
    private String region;

    private static final String PARAM_COS_OBJ = "cos_obj";

    private static final String COS_INFO = "cos_info";

    /**
     * 60 * 5 = 300, passed as the save-time argument of put.
     */
    private static final int AUTHORIZE_TIMEOUT = 60 * 5;

    public String getSign() {
        return sign;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFolder() {
        return folder;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns null when no cache handle is obtained; otherwise casts whatever getAsObject gives
     * for cos_obj.
     */
    public static CosInfo getCOSCache(Context context) {
        ACache mCache = ACache.get(context, COS_INFO);
        if (mCache == null) {
            return null;
        }
        return (CosInfo) mCache.getAsObject(PARAM_COS_OBJ);
    }

    /**
     * Does nothing when no cache handle is obtained, so a later getCOSCache finds no new value.
     */
    public static void saveCosInfo(Context context, CosInfo cosInfo) {
        ACache mCache = ACache.get(context, COS_INFO);
        if (mCache != null) {
            mCache.put(PARAM_COS_OBJ, cosInfo,  AUTHORIZE_TIMEOUT);
        }
    }


}
