// Stand-in for Tencent LiteAV SDK 9.1 (native libraries, cannot load here): only the members the app calls.
// No camera here: each recording is written as an empty video file with a blank cover, at the paths the
// app gave or, when it gives none, in a TXUGC folder of the app's files (as the SDK's default); its
// progress and completion, with those paths, go to the listener the app sets, on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {
    private static TXUGCRecord instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager parts;
    private final Context context;
    private TXRecordCommon.ITXVideoRecordListener listener;
    private String videoPath, coverPath;
    private long startedAt;
    private boolean previewing, recording;

    private TXUGCRecord(Context context) { this.context = context; parts = new TXUGCPartsManager(context); }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord(context);
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener l) { listener = l; }
    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) { previewing = true; return 0; }
    /**
     * Resolution, bitrate and mute are ignored here, whereas the SDK applies them to what it
     * records.
     */
    public void setVideoResolution(int resolution) { }
    public void setVideoBitrate(int bitrate) { }
    public void stopCameraPreview() { previewing = false; }
    public TXUGCPartsManager getPartsManager() { return parts; }
    public void setMute(boolean mute) { }
    public int startRecord() { return startRecord(null, null); }
    public int startRecord(String videoPath, String coverPath) {
        if (recording) return -1; // already recording
        startedAt = SystemClock.uptimeMillis();
        if (videoPath == null) { // the SDK's default: a file of its own
            File dir = new File(context.getFilesDir(), "TXUGC");
            dir.mkdirs();
            videoPath = new File(dir, "TXUGC_" + System.currentTimeMillis() + ".mp4").getPath();
            if (coverPath == null) coverPath = videoPath.replace(".mp4", ".jpg");
        }
        this.videoPath = videoPath; this.coverPath = coverPath;
        recording = true;
        return 0;
    }
    /**
     * partsDir is ignored here, whereas the SDK keeps the recorded parts in that folder.
     */
    public int startRecord(String videoPath, String partsDir, String coverPath) { return startRecord(videoPath, coverPath); }
    public int stopRecord() {
        if (!recording) return -1;
        recording = false;
        final long ms = SystemClock.uptimeMillis() - startedAt;
        final TXRecordCommon.TXRecordResult r = new TXRecordCommon.TXRecordResult();
        try {
            new File(videoPath).createNewFile();
            if (coverPath != null) {
                try (FileOutputStream out = new FileOutputStream(coverPath)) {
                    Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
            parts.addPart(videoPath, (int) ms);
            r.retCode = 0; r.descMsg = "ok"; r.videoPath = videoPath; r.coverPath = coverPath;
        } catch (IOException e) {
            r.retCode = -1; r.descMsg = String.valueOf(e.getMessage());
        }
        // Progress arrives once, after the stop, with the whole span in ms, whereas the SDK
        // reports it repeatedly while recording.
        main.post(() -> { if (listener != null) { listener.onRecordProgress(ms); listener.onRecordComplete(r); } });
        return 0;
    }
    public void release() { listener = null; previewing = false; recording = false; }
    /**
     * Neither call pauses anything here: startedAt stays as it was, so time spent paused still
     * counts in the span stopRecord reports, whereas the SDK leaves paused time out.
     */
    public int pauseRecord() { return recording ? 0 : -1; }
    public int resumeRecord() { return recording ? 0 : -1; }
    public boolean setMicVolume(float v) { return true; }
    public boolean switchCamera(boolean front) { return previewing; }
    public void setAspectRatio(int ratio) { }
    /**
     * The listener gets a null bitmap here, whereas the SDK hands it a frame of the preview.
     */
    public void snapshot(final TXRecordCommon.ITXSnapshotListener l) { if (l != null) main.post(() -> l.onSnapshot(null)); }
    public void setRecordSpeed(int speed) { }
    public void setVideoProcessListener(VideoCustomProcessListener l) { }
    public int setBGM(String path) { return 0; }
    public boolean playBGMFromTime(int start, int end) { return true; }
    public boolean stopBGM() { return true; }
    public boolean pauseBGM() { return true; }
    public boolean resumeBGM() { return true; }
    public boolean seekBGM(int start, int end) { return true; }
    public boolean setBGMVolume(float v) { return true; }
    public void setEyeScaleLevel(float level) { }
    public void setFilter(Bitmap bmp) { }
    public void setFilter(Bitmap left, float leftIntensity, Bitmap right, float rightIntensity, float ratio) { }
    public void setSpecialRatio(float ratio) { }
    public void setVideoRenderMode(int mode) { }
    public void setRenderRotation(int rotation) { }

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);
        void onDetectFacePoints(float[] points);
    }
}
