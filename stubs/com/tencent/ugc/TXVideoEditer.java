// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// Edits nothing: "generating" copies the source video to the output path and reports it to the listener
// the app sets; a preview reports its end once the previewed span has passed (one frame at least);
// thumbnails come from TXVideoInfoReader.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TXVideoEditer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private TXThumbnailListener thumbnailListener;
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private volatile boolean cancelled;
    private static final long FRAME_MS = 33; // one frame at 30 fps
    private long previewEndMs, previewEndAt, previewLeft;
    private final Runnable previewEnd = () -> { if (previewListener != null) { previewListener.onPreviewProgress((int) previewEndMs * 1000); previewListener.onPreviewFinished(); } };

    public TXVideoEditer(Context context) { }
    public int setVideoPath(String path) { this.path = path; return path == null ? -1 : 0; }
    public void setSpecialRatio(float ratio) { }
    public void setFilter(Bitmap bmp) { }
    public void setFilter(Bitmap left, float leftIntensity, Bitmap right, float rightIntensity, float ratio) { }
    public void setBeautyFilter(int beauty, int white) { }
    public int setBGM(String path) { return 0; }
    public void setBGMVolume(float v) { }
    public void setRenderRotation(int rotation) { }
    /**
     * Width, height and fast are ignored, so frames come at the source's own size, whereas the SDK
     * scales them to the size asked for.
     */
    public void getThumbnail(List<Long> timesMs, int width, int height, boolean fast, TXThumbnailListener l) {
        List<Long> times = new ArrayList<>(timesMs);
        for (int i = 0; i < times.size(); i++) {
            final int index = i; final long t = times.get(i);
            final Bitmap b = TXVideoInfoReader.getInstance().getSampleImage(t, path);
            main.post(() -> { if (l != null) l.onThumbnail(index, t, b); });
        }
    }
    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener l) {
        TXVideoEditConstants.TXVideoInfo info = path == null ? null : TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        long duration = info == null ? 0 : info.duration;
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < count; i++) times.add(count == 0 ? 0 : duration * i / count);
        getThumbnail(times, width, height, fast, l);
    }
    public void setThumbnailListener(TXThumbnailListener l) { thumbnailListener = l; }
    public void release() { stopPlay(); thumbnailListener = null; previewListener = null; generateListener = null; }
    public void setTXVideoPreviewListener(TXVideoPreviewListener l) { previewListener = l; }
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) { }
    /**
     * Nothing is drawn into the preview view here; only the end of the span is timed and reported,
     * whereas the SDK plays the span in the view given to initWithPreview.
     */
    public void startPlayFromTime(long startMs, long endMs) {
        main.removeCallbacks(previewEnd);
        previewLeft = 0;
        previewEndMs = endMs;
        schedulePreviewEnd(Math.max(endMs - startMs, FRAME_MS));
    }
    private void schedulePreviewEnd(long ms) {
        previewEndAt = android.os.SystemClock.uptimeMillis() + ms;
        main.postDelayed(previewEnd, ms);
    }
    public void pausePlay() {
        if (!main.hasCallbacks(previewEnd)) return;
        main.removeCallbacks(previewEnd);
        previewLeft = Math.max(previewEndAt - android.os.SystemClock.uptimeMillis(), 0);
    }
    public void resumePlay() {
        if (previewLeft > 0) schedulePreviewEnd(previewLeft);
        previewLeft = 0;
    }
    public void stopPlay() { main.removeCallbacks(previewEnd); previewLeft = 0; }
    public void setVideoGenerateListener(TXVideoGenerateListener l) { generateListener = l; }
    /**
     * The cut is ignored, so generateVideo copies the whole source, whereas the SDK keeps only
     * this span.
     */
    public void setCutFromTime(long startMs, long endMs) { }
    public void setVideoBitrate(int bitrate) { }
    /**
     * The copy runs on the calling thread before this returns and quality is ignored, so cancel()
     * can only mark the result after the file is written; the SDK encodes in the background and
     * reports progress as it goes.
     */
    public void generateVideo(int quality, String outPath) {
        cancelled = false;
        final TXVideoEditConstants.TXGenerateResult r = new TXVideoEditConstants.TXGenerateResult();
        try {
            copy(path, outPath);
            r.retCode = cancelled ? -1 : TXVideoEditConstants.GENERATE_RESULT_OK;
            r.descMsg = cancelled ? "cancelled" : "ok";
        } catch (IOException | RuntimeException e) {
            r.retCode = -1; r.descMsg = String.valueOf(e.getMessage());
        }
        main.post(() -> { if (generateListener != null) { generateListener.onGenerateProgress(1f); generateListener.onGenerateComplete(r); } });
    }
    public void cancel() { cancelled = true; }
    public void setVideoVolume(float v) { }
    public void setVideoProcessListener(TXVideoCustomProcessListener l) { }

    static void copy(String from, String to) throws IOException {
        if (from == null || to == null) throw new IOException("no video path");
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    public interface TXVideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height, long timestamp);
        void onTextureDestroyed();
    }
    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }
    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);
        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }
    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeUs);
        void onPreviewFinished();
    }
}
