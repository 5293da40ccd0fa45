/*
 * Builds an album-picker request for images, videos or both from settings kept on the process-wide
 * MediaPickConfig singleton, then turns the activity result back into MediaEntity entries. create
 * resets that shared config, the setters change it, and forResult reads it to start the picker.
 * obtainMediaResults later reads the same config's selection, so calling create or clearCache
 * between the two drops the entries passed in earlier. Size limits become MaxSizeFilter instances
 * that reject oversized files of one media kind.
 */
package com.zenvenor.mediapick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvenor.mediapick.entity.MediaEntity;
import com.zenvenor.mediapick.entity.MediaPickConfig;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Picks images and/or videos for an activity result over the album picker. The settings live in
 * the shared MediaPickConfig; the result is the entries passed in with setSelectUrl followed by
 * the newly picked ones.
 */
public final class MediaPicker {

    private final Activity mActivity;
    private final MediaPickConfig mConfig;

    private MediaPicker(Activity activity) {
        // Each new picker overwrites the shared config with defaults: 9 items, both media types,
        // no size limits and an empty selection.
        mActivity = activity;
        mConfig = MediaPickConfig.getInstance();
        mConfig.maxPickNum = 9;
        mConfig.mediaType = 3;
        mConfig.imageMaxSezi = 0;
        mConfig.videoMaxSezi = 0;
        mConfig.setSelectUrl(new ArrayList<MediaEntity>());
    }

    public static MediaPicker create(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker setMaxPickNum(int maxPickNum) {
        mConfig.maxPickNum = maxPickNum;
        return this;
    }

    /**
     * 1 images, 2 videos, 3 both.
     */
    public MediaPicker setMediaType(int mediaType) {
        mConfig.mediaType = mediaType;
        return this;
    }

    public MediaPicker setSelectUrl(ArrayList<MediaEntity> selectUrl) {
        // Stores a copy, so the caller's list can change afterwards without altering what
        // obtainMediaResults returns; null becomes an empty list.
        mConfig.setSelectUrl(selectUrl == null ? new ArrayList<MediaEntity>() : new ArrayList<>(selectUrl));
        return this;
    }

    /**
     * Megabytes; 0 sets no limit.
     */
    public MediaPicker setImageMaxSize(int imageMaxSize) {
        mConfig.imageMaxSezi = imageMaxSize;
        return this;
    }

    public MediaPicker setVideoMaxSize(int videoMaxSize) {
        mConfig.videoMaxSezi = videoMaxSize;
        return this;
    }

    public void forResult(int requestCode) {
        // Any mediaType other than 1 or 2 falls through to all types.
        Set<MimeType> types = mConfig.mediaType == 1 ? MimeType.ofImage()
                : mConfig.mediaType == 2 ? MimeType.ofVideo() : MimeType.ofAll();
        SelectionCreator creator = Matisse.from(mActivity).choose(types);
        // A count of 0 or less is sent to the picker as 1.
        creator.maxSelectable(Math.max(1, mConfig.maxPickNum));
        if (mConfig.imageMaxSezi > 0) {
            creator.addFilter(new MaxSizeFilter(mConfig.imageMaxSezi, MimeType.ofImage()));
        }
        if (mConfig.videoMaxSezi > 0) {
            creator.addFilter(new MaxSizeFilter(mConfig.videoMaxSezi, MimeType.ofVideo()));
        }
        creator.forResult(requestCode);
    }

    /**
     * The entries given by setSelectUrl, then each picked path not among them. Never null.
     */
    public static ArrayList<MediaEntity> obtainMediaResults(Intent data) {
        ArrayList<MediaEntity> result = new ArrayList<>(MediaPickConfig.getInstance().getmSelectUrl());
        List<String> paths = data == null ? null : Matisse.obtainPathResult(data);
        if (paths == null) {
            return result;
        }
        for (String path : paths) {
            boolean known = false;
            // Matching against result, not only the given entries, also drops a path that repeats
            // within the picked list. A null path never matches and is added as an image.
            for (MediaEntity entity : result) {
                if (path != null && path.equals(entity.getPath())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                MediaEntity entity = new MediaEntity();
                entity.setPath(path);
                entity.setFileType(isVideo(path) ? 2 : 1);
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Forgets the selection kept for the last pick.
     */
    public static void clearCache(Context context) {
        MediaPickConfig.getInstance().setSelectUrl(new ArrayList<MediaEntity>());
    }

    private static boolean isVideo(String path) {
        if (path == null) {
            return false;
        }
        // Checks the extension without regard to case: "clip.MOV" lowers to "clip.mov" and counts
        // as a video (type 2); any other path gets type 1.
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov")
                || lower.endsWith(".avi") || lower.endsWith(".mkv") || lower.endsWith(".webm");
    }

    private static class MaxSizeFilter extends Filter {
        private final long mMaxBytes;
        private final Set<MimeType> mTypes;

        MaxSizeFilter(int maxSizeMb, Set<MimeType> types) {
            // Long arithmetic keeps large megabyte values from overflowing an int: 5 MB gives 5 *
            // 1024 * 1024 = 5242880 bytes.
            mMaxBytes = maxSizeMb * 1024L * 1024L;
            mTypes = types;
        }

        @Override
        protected Set<MimeType> constraintTypes() {
            return mTypes;
        }

        @Override
        public IncapableCause filter(Context context, Item item) {
            // Items outside this filter's media types, and files at or under the limit, pass with
            // null. The dialog message reports the limit back in megabytes.
            if (!needFiltering(context, item) || item.size <= mMaxBytes) {
                return null;
            }
            return new IncapableCause(IncapableCause.DIALOG, "文件大小不能大于" + (mMaxBytes / 1024 / 1024) + "M");
        }
    }
}
