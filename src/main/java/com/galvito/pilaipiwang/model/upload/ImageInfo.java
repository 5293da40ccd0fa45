/*
 * Stores one file to upload for a goods record, an image or a video, as a row of t_image_info
 * through ORMLite. Each row points to its GoodsInfo through a foreign column, keeps the local file
 * path and its own upload status, and takes the uploaded object key through setObjectKey. Rows
 * compare and hash by uuid only.
 */
package com.galvito.pilaipiwang.model.upload;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 上传成功后的服务器图片实体
 */
@DatabaseTable(tableName = "t_image_info")
public class ImageInfo implements Serializable {

    /**
     * Values of fileType; images are the default.
     */
    public static final int FILE_TYPE_IMAGE = 0;

    public static final int FILE_TYPE_VIDEO = 1;

    /**
     * Values of status. They differ from GoodsInfo's numbering, where 2 means uploading rather
     * than error.
     */
    public static final int WAIT_UPLOAD = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    @DatabaseField
    private String uuid;

    @DatabaseField(generatedId = true)
    public Integer id;

    @DatabaseField
    private int fileType = FILE_TYPE_IMAGE;

    @DatabaseField
    private String object;

    @DatabaseField
    private String isCover;

    @DatabaseField
    private int status = WAIT_UPLOAD;

    @DatabaseField
    private String filePath;

    /**
     * With foreignAutoRefresh, ORMLite loads the full parent GoodsInfo whenever this row is read,
     * not just its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private GoodsInfo goodsInfo;

    @DatabaseField
    private int videoSecond;

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof ImageInfo) {
            ImageInfo info = (ImageInfo) object;
            // The generated id plays no part, so two rows with the same uuid count as equal.
            if (info.uuid.equals(uuid)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    public int getVideoSecond() {
        return videoSecond;
    }

    public void setVideoSecond(int videoSecond) {
        this.videoSecond = videoSecond;
    }

    /**
     * Stored as "1" or "0"; null or any other text reads as not a cover.
     */
    public boolean isCover() {
        return "1".equals(isCover);
    }
    public void setCover(boolean isCover) {
        this.isCover = isCover ? "1" : "0";
    }

    public int getStatus() {
        return status;
    }

    public String getObject() {
        return object;
    }

    public void setFilePath(String mFilePath) {
        filePath = mFilePath;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public void setGoodsInfo(GoodsInfo info) {
        goodsInfo = info;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }
    public String getImagePath() {
        return filePath;
    }

    public void setObjectKey(String object) {
        this.object = object;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID () {
        return uuid;
    }

    public void setFileType(int type) {
        fileType = type;
    }

    public int getFileType() {
        return fileType;
    }
}
