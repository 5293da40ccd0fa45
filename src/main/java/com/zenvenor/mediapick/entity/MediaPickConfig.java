/*
 * Keeps media-picker settings in one shared instance reached through getInstance; only maxPickNum
 * and mediaType cross a Parcel, so a copy rebuilt from one gets default values for showCamera, the
 * size limits and the selection list.
 */
package com.zenvenor.mediapick.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 配置，使用单例模式
 * 包含了所有的配置参数
 */

public class MediaPickConfig implements Parcelable {
    public int maxPickNum;

    @MediaPickConstants.MediaType
    public int mediaType;

    public boolean showCamera;

    public int imageMaxSezi = 0;

    public int videoMaxSezi = 0;

    private ArrayList<MediaEntity> mSelectUrl = new ArrayList<>();

    public ArrayList<MediaEntity> getmSelectUrl() {
        return mSelectUrl;
    }

    public void setSelectUrl(ArrayList<MediaEntity> mSelectUrl) {
        // Keeps a reference to the caller's list, not a copy, so the caller's later changes to it
        // show up here.
        this.mSelectUrl = mSelectUrl;
    }

    /**
     * Defaults: up to 9 picks and media type 3.
     */
    private MediaPickConfig() {
        maxPickNum = 9;
        mediaType = 3;
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other swaps the
     * two values.
     */
    protected MediaPickConfig(Parcel in) {
        maxPickNum = in.readInt();
        mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxPickNum);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaPickConfig> CREATOR = new Creator<MediaPickConfig>() {
        @Override
        public MediaPickConfig createFromParcel(Parcel in) {
            return new MediaPickConfig(in);
        }

        @Override
        public MediaPickConfig[] newArray(int size) {
            return new MediaPickConfig[size];
        }
    };

    public static MediaPickConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so INSTANCE is built once, lazily,
     * with no explicit locking.
     */
    private static class SingletonHolder {
        private static final MediaPickConfig INSTANCE = new MediaPickConfig();
    }
}
