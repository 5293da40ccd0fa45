/*
 * Records microphone audio as AAC in an MPEG-4 container to one cache file path that every
 * recording reuses. While recording, it samples the peak amplitude every 100 ms through a Handler
 * and passes a coarse level to RecordVolumeListener. startRecording builds a fresh MediaRecorder
 * and starts the sampling loop. stopRecording stops and releases it and stores how long it was
 * held. getTimeInterval and getFileName then give that duration in whole seconds and the file
 * path.
 */
package com.sydato.ppbase.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.sydato.app.lib.log.PPLog;

import java.io.IOException;

public class RecorderUtil {
    /**
     * Message code that drives the sampling loop.
     */
    private static final int UPDATE = 1;
    /**
     * Delay in milliseconds between amplitude samples.
     */
    private static final int SPACE = 100;//间隔取样时间
    private static final String TAG = "RecorderUtil";
    private static final String PATH = "tempAudio";
    private MediaRecorder mRecorder;
    private long startTime;
    private long timeInterval;

    private String mFileName = null;

    private boolean isRecording = false;
    /**
     * Handler(Callback) binds to the constructing thread's Looper, so this object must be created
     * on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE) {
                updateMicValue();
            }
            return false;
        }
    });
    private RecordVolumeListener listener;

    public void setListener(RecordVolumeListener listener) {
        this.listener = listener;
    }

    public RecorderUtil() {
        // If the cache path comes back null, startRecording and stopRecording both return
        // immediately.
        mFileName = FileUtil.getCacheFilePath(PATH);
    }

    public void startRecording() {
        if (mFileName == null) {
            return;
        }

        // Releases any earlier recorder so that a second start does not keep the old one holding
        // the microphone.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, all before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Duration is measured from this point, before prepare.
        startTime = System.currentTimeMillis();

        try {
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
            // Takes the first sample at once; each sample then schedules the next.
            updateMicValue();
        } catch (IOException e) {
            e.printStackTrace();
            PPLog.d(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stopRecording() {
        if (mFileName == null) {
            return;
        }
        // Milliseconds since the last startRecording call.
        long hold = System.currentTimeMillis() - startTime;
        // A recording that never started counts as too short, so the caller sends no file.
        timeInterval = isRecording ? hold : 0;
        try {
            // stop() is only called after more than 1000 ms. Shorter holds go straight to release,
            // so 800 ms keeps timeInterval at 800, which getTimeInterval reports as 0.
            if (hold > 1000 && mRecorder != null) {
                mRecorder.stop();
            }
        } catch (Exception e) {
            PPLog.d(TAG, "stop() failed");
            timeInterval = 0;
            new java.io.File(mFileName).delete();
        } finally {
            // Always releases the recorder and clears isRecording, which ends the sampling loop
            // because updateMicValue checks that flag.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            isRecording = false;
        }
    }

    private void updateMicValue() {
        if (mRecorder != null && isRecording) {
            // Integer division happens before widening to double. For example, amplitude 32767
            // gives 3276, 20*log10 gives about 70.3, the cast gives 70, and 70/10 gives level 7.
            // Amplitudes under 20 give ratio 0 or 1 and level 0.
            double ratio = mRecorder.getMaxAmplitude() / 10;
            int db = 0;// 分贝
            if (ratio > 1) {
                db = (int) (20 * Math.log10(ratio)) / 10;
            }
            PPLog.d("record", "db:" + db);

            if (listener != null) {
                listener.volume(db);
            }

            // Reschedules itself every SPACE ms for as long as recording continues.
            handler.sendEmptyMessageDelayed(UPDATE, SPACE);
        }
    }

    public long getTimeInterval() {
        // Integer division truncates, so 2999 ms gives 2.
        return timeInterval / 1000;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public interface RecordVolumeListener {
        void volume(int volume);
    }

}
