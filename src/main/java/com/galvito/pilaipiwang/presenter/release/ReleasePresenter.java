/*
 * Holds the state of a goods release form: the main and explanation video paths, a source type,
 * and a per-user upload counter kept in an ACache file. Setting a path stores it and asks the view
 * to show its first frame. reset and resetExplainVideo tell the view to clear, then forget the
 * path. The preview methods open the stored path in PlayVideoActivity. The cache key is chosen
 * once in the constructor, from whoever is logged in at that moment.
 */
package com.galvito.pilaipiwang.presenter.release;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvito.pilaipiwang.model.release.VideoCount;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.activity.video.PlayVideoActivity;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import java.util.ArrayList;

public class ReleasePresenter {
    private static final String VIDEO_COUNT_FILE_NAME = "video_upload_count";
    private IReleaseGoodsView view;
    private GoodsServerApi mServerApi;
    private Context mContext;
    private String videoPath, explainVideoPath;
    private ArrayList<String> videoList;
    private Bitmap coverPath;
    private int srcType;
    /**
     * Cache key for the upload counter: "video_" plus the user id, or "video" when no one is
     * logged in. It is fixed at construction, so a later login does not change it.
     */
    private String key;
    private ACache aCache;
    // 无效机型列表
    private ArrayList<String> invaliDevices = new ArrayList<>();

    public ReleasePresenter(Context context, IReleaseGoodsView view, GoodsServerApi mServerApi) {
        this.view = view;
        this.mServerApi = mServerApi;
        mContext = context;
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            key = "video";
        } else {
            key = String.format("video_%s", user.getUserId());
        }
        aCache = ACache.get(context, VIDEO_COUNT_FILE_NAME);
        invalidDevice();
    }

    private void invalidDevice() {
        invaliDevices.clear();
    }


    public void setVideoPath(String videoPath, boolean land) {
        // Empty or null paths are ignored, so the previous path and frame stay in place.
        if (!TextUtils.isEmpty(videoPath)) {
            this.videoPath = videoPath;
            view.videoFirstFrame(videoPath, land);
        }
    }

    public void setExplainVideoPath(String videoPath, boolean land) {
        if (!TextUtils.isEmpty(videoPath)) {
            this.explainVideoPath = videoPath;
            view.explainVideoFirstFrame(videoPath, land);
        }
    }


    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public int getSrcType() {
        return srcType;
    }


    /**
     * 减少视频上传的数量
     */
    public void lessenVideoCount() {
        // Subtracts one from the cached count and writes it back under the same key, so a stored
        // last count of 3 becomes 2. When nothing is cached under the key, nothing is written.
        VideoCount videoCount = (VideoCount) aCache.getAsObject(key);
        if (videoCount != null) {
            videoCount.setLastCount(videoCount.getLastCount() - 1);
            aCache.put(key, videoCount);
        }
    }

    /**
     * 删除视频
     */
    public void reset() {
        view.deleteVideo();
        this.videoPath = null;
    }

    /**
     * 删除讲解视频
     */
    public void resetExplainVideo() {
        view.deleteExplainVideo();
        this.explainVideoPath = null;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public String getExplainVideoPath() {
        return explainVideoPath;
    }


    public void previewVideo(Context context) {
        if (TextUtils.isEmpty(videoPath))
            return;
        context.startActivity(PlayVideoActivity.getVideoUrl(context, this.videoPath));
    }

    public void previewExplianVideo(Context context) {
        if (TextUtils.isEmpty(explainVideoPath))
            return;
        context.startActivity(PlayVideoActivity.getVideoUrl(context, this.explainVideoPath));
    }
}
