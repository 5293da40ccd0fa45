/*
 * Wraps a sound message, either a received one or a new one created from a local file path and
 * duration. showMessage shows the duration and makes a click toggle playback through the shared
 * MediaUtil player, which tracks the playing message by its ID. A missing audio file is first
 * downloaded into the app's cache directory under a folder named after the sound's UUID. A long
 * press on the user's own message within two minutes of its timestamp opens a popup, and clicking
 * it passes the message to the withdraw listener.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.galvito.pilaipiwang.tencent.ui.ChatPopuWindow;
import com.sydato.ppbase.utils.MediaUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.io.File;

public class VoiceMessage extends Message {

    public VoiceMessage(V2TIMMessage msg) {
        mV2TIMMessage = msg;
    }

    /**
     * The (int) cast narrows the long duration, so values beyond the int range wrap.
     */
    public VoiceMessage(long duration, String path) {
        mV2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(path, (int) duration);
    }

    @Override
    public int getMessageType() {
        // 自己和别人
        if (mV2TIMMessage.isSelf()) {
            return MESSAGE_TYPE_SENT_VOICE;
        } else {
            return MESSAGE_TYPE_RECV_VOICE;
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, final Message message) {
        V2TIMSoundElem soundElem = mV2TIMMessage.getSoundElem();

        // The duration is formatted with a trailing "s", e.g. 7 becomes "7s".
        holder.voiceLength.setText(String.format("%ds", soundElem.getDuration()));

        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf()) {
                    holder.voiceAmin.setImageResource(R.drawable.voice_to_icon);
                } else {
                    holder.voiceAmin.setImageResource(R.drawable.voice_from_icon);
                }
                // The cast requires both drawable resources to be AnimationDrawables. Frame 2 is
                // shown before playback, the same frame the stop handler returns to.
                AnimationDrawable ad = (AnimationDrawable) holder.voiceAmin.getDrawable();
                ad.selectDrawable(2);
                playAudio(ad);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        showTimestamp(holder);

        // Send status is shown only for messages this user sent.
        if (isSelf()) {
            showStatus(holder);
        }

        holder.voiceLayout.setOnLongClickListener(v -> {
            // The check compares whole seconds. A message at 100,500 ms with the clock at 219,999
            // ms gives 219 − 100 = 119 < 120, so the popup is allowed; at 220,000 ms the
            // difference is 120 and it is not.
            if (System.currentTimeMillis() / 1000 - getTimeStamp() / 1000 < 2 * 60) {
                if (isSelf()) {
                    ChatPopuWindow chatPopuWindow = new ChatPopuWindow();
                    chatPopuWindow.init(context, holder.voiceLayout);
                    chatPopuWindow.copyVisibility(true);
                    chatPopuWindow.OnChatPopupWindowClicklister((v1) -> {
                        if (null != mOnWithdrawChatVoiceMsgClickLister) {
                            mOnWithdrawChatVoiceMsgClickLister.onWithdrawChatMsg(mV2TIMMessage);
                        }
                    });
                }
            }
            // Returning false marks the long press as not consumed.
            return false;
        });
    }

    /**
     * The play ID is set before playing, so a later playAudio call for this message sees itself as
     * current and pauses instead of restarting. If play throws, the exception is printed and the
     * animation is not started, because ad.start comes after play. The stop listener resets the
     * icon to frame 2.
     */
    private void playVoice(AnimationDrawable ad, String pathFloder) {
        MediaUtil.getInstance().setCurrentPlayId(mV2TIMMessage.getMsgID());
        try {
            MediaUtil.getInstance().play(pathFloder);
            ad.start();
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    ad.stop();
                    ad.selectDrawable(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses when this message is the one currently playing. Otherwise it plays from the cache
     * path, downloading the sound there first when the path does not exist yet.
     */
    private void playAudio(AnimationDrawable ad) {
        if (mV2TIMMessage.getMsgID().equals(MediaUtil.getInstance().getCurrentPlayId())
                && MediaUtil.getInstance().isPlaying()) {
            MediaUtil.getInstance().pause();
        } else {

            final V2TIMSoundElem ele = mV2TIMMessage.getSoundElem();
            // For a cache directory "/c" and UUID "u", the path is "/c/u/".
            final String path = String.format("%s/%s/", MyApp.getInstance().getVideoCachePath().getAbsoluteFile(), ele.getUUID());
            File file = new File(path);
            if (!file.exists()) {
                ele.downloadSound(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                    }

                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess() {
                        // This runs when the download finishes and uses the animation drawable
                        // captured at click time.
                        playVoice(ad, path);
                    }
                });
            } else {
                playVoice(ad, path);
            }

        }
    }

    public void setOnWithdrawChatVoiceMsgClickLister(OnWithdrawChatVoiceMsgClickLister listener) {
        mOnWithdrawChatVoiceMsgClickLister = listener;
    }

    /**
     * Stays null until set; the popup click checks for null before calling it.
     */
    private OnWithdrawChatVoiceMsgClickLister mOnWithdrawChatVoiceMsgClickLister;

    public interface OnWithdrawChatVoiceMsgClickLister {
        void onWithdrawChatMsg(V2TIMMessage message);
    }

    @Override
    public String getSummary() {
        // The summary is a fixed bracketed label.
        return "[语音]";
    }

}
