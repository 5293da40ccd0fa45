package com.zenvenor.mediapick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.app.lib.selector.PPMediaPicker;
import com.zenvenor.mediapick.entity.MediaEntity;
import com.zenvenor.mediapick.entity.MediaPickConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片/视频选择入口：create(activity).setMaxPickNum(..).setMediaType(..).setSelectUrl(..).forResult(code)，
 * 结果用 obtainMediaResults(data) 取回（已选的在前，新选的在后）。
 */
public class MediaPicker {
    private final Activity activity;
    private final MediaPickConfig config = MediaPickConfig.getInstance();

    private MediaPicker(Activity activity) {
        this.activity = activity;
        config.maxPickNum = 9;
        config.mediaType = 3;
        config.imageMaxSezi = 0;
        config.videoMaxSezi = 0;
        config.setSelectUrl(new ArrayList<>());
    }

    public static MediaPicker create(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker setMaxPickNum(int maxPickNum) {
        config.maxPickNum = maxPickNum;
        return this;
    }

    public MediaPicker setMediaType(int mediaType) {
        config.mediaType = mediaType;
        return this;
    }

    public MediaPicker setSelectUrl(ArrayList<MediaEntity> selectUrl) {
        config.setSelectUrl(selectUrl == null ? new ArrayList<>() : new ArrayList<>(selectUrl));
        return this;
    }

    /** 单张图片上限，单位 M */
    public MediaPicker setImageMaxSize(int size) {
        config.imageMaxSezi = size;
        return this;
    }

    /** 单个视频上限，单位 M */
    public MediaPicker setVideoMaxSize(int size) {
        config.videoMaxSezi = size;
        return this;
    }

    public void forResult(int requestCode) {
        PPMediaPicker.PPImageSelectorType type = config.mediaType == 1 ? PPMediaPicker.PPImageSelectorType.IMAGE_ONLY
                : config.mediaType == 2 ? PPMediaPicker.PPImageSelectorType.VIDEO_ONLY : PPMediaPicker.PPImageSelectorType.ALL;
        int maxSize = config.mediaType == 1 ? config.imageMaxSezi : config.mediaType == 2 ? config.videoMaxSezi : 0;
        // 已选的占名额：总数不超过 maxPickNum
        int left = Math.max(1, config.maxPickNum - config.getmSelectUrl().size());
        PPMediaPicker.from(activity)
                .choose(type)
                .capture(config.showCamera)
                .maxSelectable(left)
                .maxSize(maxSize)
                .forResult(requestCode)
                .show();
    }

    /** 已选的加上本次选中的；没有结果时为已选的（可能为空），不为 null */
    public static List<MediaEntity> obtainMediaResults(Intent data) {
        List<MediaEntity> result = new ArrayList<>(MediaPickConfig.getInstance().getmSelectUrl());
        if (data == null) {
            return result;
        }
        for (String path : PPMediaPicker.obtainPathResult(data)) {
            MediaEntity entity = new MediaEntity();
            entity.setPath(path);
            entity.setFileType(isVideo(path) ? 2 : 1);
            result.add(entity);
        }
        return result;
    }

    /** 清掉上次的选择 */
    public static void clearCache(Context context) {
        MediaPickConfig.getInstance().setSelectUrl(new ArrayList<>());
    }

    private static boolean isVideo(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov") || p.endsWith(".avi") || p.endsWith(".mkv");
    }
}
