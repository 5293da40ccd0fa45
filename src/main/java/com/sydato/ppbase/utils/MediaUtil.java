package com.sydato.ppbase.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time. It remembers the id of the message that is playing, and tells
 * the listener of the current message when its playback stops (at the end, on pause, or when
 * another message starts).
 */
public class MediaUtil {

    private static MediaUtil instance;

    private final MediaPlayer player = new MediaPlayer();
    private EventListener eventListener;
    private String currentPlayId;

    public static synchronized MediaUtil getInstance() {
        if (instance == null) {
            instance = new MediaUtil();
        }
        return instance;
    }

    private MediaUtil() {
        player.setOnCompletionListener(mp -> stopListener());
    }

    /** Starts the file at path from its beginning; a file that can't be read throws. */
    public void play(String path) throws IOException {
        stopListener();
        player.reset();
        player.setDataSource(path);
        player.prepare();
        player.start();
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
        stopListener();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** Tells the current listener that playback stopped, then forgets it. */
    public void stopListener() {
        EventListener listener = eventListener;
        eventListener = null;
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getCurrentPlayId() {
        return currentPlayId;
    }

    public void setCurrentPlayId(String currentPlayId) {
        this.currentPlayId = currentPlayId;
    }

    public interface EventListener {
        void onStop();
    }
}
