package com.zenvenor.mediapick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.app.lib.selector.PPMediaPicker;
import com.zenvenor.mediapick.entity.MediaEntity;
import com.zenvenor.mediapick.entity.MediaPickConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Entry of the media picker: the builder calls fill the shared MediaPickConfig, forResult opens the
 * picker (PPMediaPicker) and obtainMediaResults turns its answer into MediaEntity items. Like a
 * picker that shows the passed selection as already chosen, the result is that selection followed
 * by the newly picked files. fileType is 0 for an image and 1 for a video.
 */
public final class MediaPicker {

    private static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".webm", ".ts", ".m4v"};

    private final Activity mActivity;
    private final MediaPickConfig mConfig = MediaPickConfig.getInstance();

    private MediaPicker(Activity activity) {
        mActivity = activity;
    }

    public static MediaPicker create(Activity activity) {
        MediaPicker picker = new MediaPicker(activity);
        // A new pick starts from no selection unless setSelectUrl passes one.
        picker.mConfig.setSelectUrl(new ArrayList<MediaEntity>());
        return picker;
    }

    public MediaPicker setMaxPickNum(int maxPickNum) {
        mConfig.maxPickNum = maxPickNum;
        return this;
    }

    /** 1 images, 2 videos, 3 both. */
    public MediaPicker setMediaType(int mediaType) {
        mConfig.mediaType = mediaType;
        return this;
    }

    public MediaPicker setSelectUrl(ArrayList<MediaEntity> selected) {
        mConfig.setSelectUrl(selected == null ? new ArrayList<MediaEntity>() : new ArrayList<>(selected));
        return this;
    }

    /** Largest image in megabytes; 0 means no limit. */
    public MediaPicker setImageMaxSize(int megabytes) {
        mConfig.imageMaxSezi = megabytes;
        return this;
    }

    /** Largest video in megabytes; 0 means no limit. */
    public MediaPicker setVideoMaxSize(int megabytes) {
        mConfig.videoMaxSezi = megabytes;
        return this;
    }

    public void forResult(int requestCode) {
        PPMediaPicker.PPImageSelectorType type;
        int maxSize;
        if (mConfig.mediaType == 1) {
            type = PPMediaPicker.PPImageSelectorType.IMAGE_ONLY;
            maxSize = mConfig.imageMaxSezi;
        } else if (mConfig.mediaType == 2) {
            type = PPMediaPicker.PPImageSelectorType.VIDEO_ONLY;
            maxSize = mConfig.videoMaxSezi;
        } else {
            type = PPMediaPicker.PPImageSelectorType.ALL;
            maxSize = Math.max(mConfig.imageMaxSezi, mConfig.videoMaxSezi);
        }
        // The files already chosen count against the limit; at least one more can be picked.
        int free = Math.max(1, mConfig.maxPickNum - mConfig.getmSelectUrl().size());
        PPMediaPicker.Builder builder = PPMediaPicker.from(mActivity)
                .choose(type)
                .maxSelectable(free)
                .forResult(requestCode);
        if (maxSize > 0) {
            builder.maxSize(maxSize);
        }
        builder.show();
    }

    /** The passed selection followed by the picked files; null when the answer holds no pick. */
    public static ArrayList<MediaEntity> obtainMediaResults(Intent data) {
        if (data == null) {
            return null;
        }
        List<String> paths = PPMediaPicker.obtainPathResult(data);
        if (paths == null) {
            return null;
        }
        ArrayList<MediaEntity> result = new ArrayList<>(MediaPickConfig.getInstance().getmSelectUrl());
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            MediaEntity entity = new MediaEntity();
            entity.setPath(path);
            entity.setFileType(isVideo(path) ? 1 : 0);
            result.add(entity);
        }
        return result;
    }

    /** Forgets the selection kept for the last pick. */
    public static void clearCache(Context context) {
        MediaPickConfig.getInstance().setSelectUrl(new ArrayList<MediaEntity>());
    }

    private static boolean isVideo(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
