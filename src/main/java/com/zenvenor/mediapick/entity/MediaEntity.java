package com.zenvenor.mediapick.entity;

/**
 * One picked image or video: its local path or url, and its type (MediaPickConstants.MediaType).
 */
public class MediaEntity {
    private String path;
    private int fileType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
