/*
 * Renders a video message in the chat list. The message type depends on whether the message was
 * sent by this user. showMessage clears the image view and records in a shared weak map which
 * message that view now shows. It then asks the SDK for the video URL only when sending succeeded.
 * The callback loads the first frame and installs a click handler only if the view is still bound
 * to the same message, which guards recycled list rows. A click hands the URL to the listener set
 * through setListener.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.yuruiyin.appbarlayoutbehavior.LogUtil;

@Deprecated
public class VideoMessage extends Message {

    private static final String TAG = "VideoMessage";

    /**
     * Keys are views held weakly, so discarded rows drop out of the map. The map is static and
     * shared by every instance, and the latest showMessage call for a view overwrites its entry.
     */
    private static final Map<View, V2TIMMessage> BOUND_MESSAGES = new WeakHashMap<>();

    public VideoMessage(V2TIMMessage msg) {
        mV2TIMMessage = msg;
    }

    @Override
    public int getMessageType() {
        // 视频类型
        if (mV2TIMMessage.isSelf()) {
            return MESSAGE_TYPE_SENT_VIDEO;
        } else {
            return MESSAGE_TYPE_RECV_VIDEO;
        }
    }


    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {

        V2TIMVideoElem videoElem = mV2TIMMessage.getVideoElem();

        // Clearing the click handler and drawable first keeps a recycled view from showing or
        // opening the previous message's video while the new URL is still pending.
        if (holder.imageView != null) {
            holder.imageView.setOnClickListener(null);
            holder.imageView.setImageDrawable(null);
            BOUND_MESSAGES.put(holder.imageView, mV2TIMMessage);
        }

        switch (mV2TIMMessage.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC:

                // The URL arrives asynchronously. Errors are ignored, so the image stays empty and
                // there is no click handler.
                videoElem.getVideoUrl(new V2TIMValueCallback<String>() {
                    @Override
                    public void onSuccess(String videoUrl) {
                        // This identity check drops stale callbacks. Suppose a view shows message
                        // A and requests A's URL, then is rebound to B before the reply. The map
                        // now holds B, so A's callback does nothing. If imageView was null,
                        // nothing was stored; get(null) then returns null, which does not match
                        // the message, so nothing loads.
                        if (!videoUrl.isEmpty() && BOUND_MESSAGES.get(holder.imageView) == mV2TIMMessage) {
                            ImageUtils.loadVideoFirstFrame(holder.imageView, videoUrl);
                            holder.imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is read at click time, so one set after
                                    // rendering is still used.
                                    if (mListener != null)
                                        mListener.onClickVideo(videoUrl);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
                break;
            // On failure the sending and loading views are hidden and the status logo is shown.
            // Each view is null-checked because a holder may lack it.
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                LogUtil.i(TAG, "SendFail");
                if (holder.sending != null) {
                    holder.sending.setVisibility(View.GONE);
                }
                if (holder.statusLogo != null) {
                    holder.statusLogo.setVisibility(View.VISIBLE);
                }
                if (holder.loadingLayout != null) {
                    holder.loadingLayout.setVisibility(View.GONE);
                }
                break;
            // Any other status leaves the holder's views as they were.
            default:
                break;
        }
        // The timestamp is shown whatever the send status.
        showTimestamp(holder);
    }

    public void setListener(OnClickVideoListener listener) {
        this.mListener = listener;
    }

    public OnClickVideoListener mListener;

    @Override
    public String getSummary() {
        // The summary is a fixed bracketed label, independent of the message content.
        return "[视频]";
    }

    public interface OnClickVideoListener {
        void onClickVideo(String videoUrl);
    }
}
