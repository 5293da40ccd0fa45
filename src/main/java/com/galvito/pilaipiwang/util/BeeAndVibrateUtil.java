package com.galvito.pilaipiwang.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

/*
 * 震动和播放系统提示音的工具类
 */
public class BeeAndVibrateUtil {

	/** 是否允许播放提示音，由铃声模式决定 */
	private static boolean shouldPlayBeep = true;


	/**
	 * 震动一次, 这个方法需要权限 VIBRATE.
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Vibrates in normal and vibrate ringer modes and skips only silent mode. Needs the
		// VIBRATE permission.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
			vibrator.vibrate(milliseconds);
	}


	/**
	 * 可长时间震动，这个方法须在manifest加入如下权限：
	 * 
	 * vibrate()方法需要权限 VIBRATE.
	 */
	public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 loops from pattern[1] until cancelled, so the leading delay in
		// pattern[0] plays once. -1 plays the pattern once.
		vibrator.vibrate(pattern, isRepeat ? 1 : -1);
	}

	/**
	 * 从文件或网络播放声音. 播放结束后会执行回调.
	 * 
	 * @param context
	 *            the context.
	 * @param sourceUri
	 *            the URI that points to an audio file—either a local file or a
	 *            remote file.
	 * @param listener
	 *            the completion listener of the player.
	 */
	public static void playBee(Context context, Uri sourceUri,
			PlayerCompleteListener listener) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Recomputed on every call from the current ringer mode.
		shouldPlayBeep = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mPlayer) {
				mPlayer.seekTo(0);
			}
		});

		try {
			mediaPlayer.setDataSource(context, sourceUri);
			// Left channel is muted and right is at full volume.
			mediaPlayer.setVolume(0, 1);
			mediaPlayer.prepare();
		} catch (IOException e) {
			// If the source cannot be read, nothing plays, the listener is called at once and the player is released.
			listener.onCompletion(mediaPlayer);
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (shouldPlayBeep && mediaPlayer != null) {
			mediaPlayer.start();
		} else if (mediaPlayer != null) {
			listener.onCompletion(mediaPlayer);
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mediaPlayer != null) {
			// Replaces the seekTo(0) listener set above, so only this one runs. The listener must
			// be non-null by the time playback completes.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.stop();
					listener.onCompletion(player);
				}
			});
		}
	}

	/**
	 * 获取系统通知音并播放.
	 */
	public static void playSystemBee(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Recomputed on every call, which also resets the flag that playBee may have cleared.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			shouldPlayBeep = false;
		} else {
			shouldPlayBeep = true;
		}
		Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (shouldPlayBeep && notificationUri != null) {
			Ringtone notificationRingtone = RingtoneManager.getRingtone(
					context.getApplicationContext(), notificationUri);
			notificationRingtone.play();
		}
	}

	/**
	 * 
	 * @param needBee
	 *            如果需要需要播放声音通知
	 * @param needVibrate
	 *            如果需要需要震动提醒
	 * @param context
	 *            the context.
	 */
	public static void playBeeAndVibrate(boolean needBee, boolean needVibrate,
			Context context, long milliseconds) {
		// Vibration goes first. Each call has its own ringer-mode check.
		if (needVibrate) {
			BeeAndVibrateUtil.vibrate(context, milliseconds);
		}
		if (needBee) {
			BeeAndVibrateUtil.playSystemBee(context);
		}
	}

	/**
	 * 播放完毕执行的回调
	 * 
	 */
	public interface PlayerCompleteListener {
		public void onCompletion(MediaPlayer mPlayer);
	}
}
