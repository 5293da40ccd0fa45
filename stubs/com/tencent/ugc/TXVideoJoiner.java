// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Joins nothing: one video is copied to the output path; more than one is reported as failed.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TXVideoJoiner {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> paths = new ArrayList<>();
    private TXVideoPreviewListener previewListener;
    private TXVideoJoinerListener joinerListener;

    public TXVideoJoiner(Context context) { }
    public int setVideoPathList(List<String> list) { paths.clear(); if (list != null) paths.addAll(list); return paths.isEmpty() ? -1 : 0; }
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) { }
    public void setTXVideoPreviewListener(TXVideoPreviewListener l) { previewListener = l; }
    /**
     * Posts onPreviewFinished at once and plays nothing, whereas the SDK plays the listed videos
     * in the preview view before finishing.
     */
    public void startPlay() { main.post(() -> { if (previewListener != null) previewListener.onPreviewFinished(); }); }
    public void pausePlay() { }
    public void resumePlay() { }
    public void stopPlay() { }
    public void setVideoJoinerListener(TXVideoJoinerListener l) { joinerListener = l; }
    public void joinVideo(int quality, String outPath) {
        final TXVideoEditConstants.TXJoinerResult r = new TXVideoEditConstants.TXJoinerResult();
        if (paths.size() != 1) {
            r.retCode = -1; r.descMsg = "joining " + paths.size() + " videos is not available here";
        } else {
            try { TXVideoEditer.copy(paths.get(0), outPath); r.retCode = 0; r.descMsg = "ok"; }
            catch (IOException e) { r.retCode = -1; r.descMsg = String.valueOf(e.getMessage()); }
        }
        main.post(() -> { if (joinerListener != null) { joinerListener.onJoinProgress(1f); joinerListener.onJoinComplete(r); } });
    }
    public void cancel() { }

    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);
        void onJoinComplete(TXVideoEditConstants.TXJoinerResult result);
    }
    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeUs);
        void onPreviewFinished();
    }
}
