/*
 * Pairs an upload action, one of the four UPLOAD_INFO_TYPE constants, with the GoodsInfo or
 * ImageInfo it acts on, and takes its identity from that object's uuid.
 */
package com.galvito.pilaipiwang.model.upload;

import java.io.Serializable;
import java.util.UUID;

public class UploadInfo implements Serializable {

    public static final int UPLOAD_INFO_TYPE_UPLOAD_IMAGE_INFO = 1;
    public static final int UPLOAD_INFO_TYPE_UPLOAD_GOODS_INFO = 2;
    public static final int UPLOAD_INFO_TYPE_CHECK_GOODS_INFO = 3;
    public static final int UPLOAD_INFO_TYPE_CHECK_IMAGE_INFO = 4;

    private String uuid;

    public int action;

    private Object object;


    public UploadInfo(int action, Object object) {
        this.action = action;
        this.object = object;
        // The uuid is copied once here, so a later setUUID on the object is not seen. Any other
        // object type leaves it null.
        if (object instanceof GoodsInfo) {
            uuid = ((GoodsInfo)object).getUUID();
        } else if (object instanceof ImageInfo) {
            uuid = ((ImageInfo)object).getUUID();
        }
    }

    public static String createUUID(String prefix) {
        // For prefix "img" this gives "img_" followed by a random 36-character UUID.
        return String.format("%s_%s", prefix, UUID.randomUUID());
    }

    public String getUUID() {
        return uuid;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (obj instanceof UploadInfo) {
            UploadInfo info = (UploadInfo)obj;
            // Action is not compared, so checking and uploading the same object count as one
            // entry.
            return info.getUUID().equals(uuid);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}
