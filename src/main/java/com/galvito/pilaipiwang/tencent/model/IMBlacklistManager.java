/*
 * Tracks the most recent incoming chat message in one cached record and raises a violation
 * callback when the same kind of content repeats too often. Callers get the lazily created single
 * instance and call init with a Context before anything else. They may then set a rule and a
 * listener, and pass each message to messageAnalyze. Without a Context, every call returns at
 * once. The record lives in an ACache file, so the count survives across calls until clear wipes
 * it. Thresholds come from IMBlackRule, and the listener receives the record plus the device IMEI.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.text.TextUtils;

import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.log.PPLog;
import com.tencent.imsdk.v2.V2TIMImageElem;

import java.lang.ref.WeakReference;

/**
 * 1. 监听到消息的时候进行消息类型进行计算，如果是某一个类型超过默认的类型的的时候回报警
 * 2. 针对某一个指定用户同一内容发送的次数(sendCount),如果发送次数超过限定的次数回报警
 * 3. 违规时回调给监听者
 */
public class IMBlacklistManager {

    private static final String TAG = "IMBlacklistManager";

    private static final String CURRENT_MESSAGE_TYPE = "current_message_type";

    /**
     * Name of the ACache store; clear and updateCache both open it by this name, so they act on
     * the same record.
     */
    private static final String FILE_NAME = "im_black_list";

    private Context context;

    /**
     * Held weakly, so a listener referenced nowhere else can be collected; the callback is then
     * skipped without error.
     */
    private WeakReference<AccountViolationListener> mListener;

    /**
     * Key of the single IMBlack record in that store; one record is kept, not one per peer.
     */
    private static final String BLACK_OBJ = "black_data";

    public void setOnAccountViolationListener(AccountViolationListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Starts with default thresholds. setBlackRule may replace it, and a null rule is re-created
     * with defaults before the counts are checked.
     */
    private IMBlackRule blackRule = new IMBlackRule();

    private static IMBlacklistManager instance;

    private IMBlacklistManager() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static IMBlacklistManager getInstance() {
        if (instance == null) {
            instance = new IMBlacklistManager();
        }
        return instance;
    }

    /** 初始化  Context */
    public void init(Context context) {
        this.context = context;
    }

    /** 设置规则 */
    public void setBlackRule(IMBlackRule rule) {
        this.blackRule = rule;
    }

    /**
     * Delegates to updateCache, which reads, updates and writes back the cached record.
     */
    public void messageAnalyze(Message currentMsg, String user_Id, String storeId) {
        updateCache(currentMsg, user_Id, storeId);
    }


    /**
     * 获取当前消息的消息类型
     */
    private String getMessageType(Message currentMsg) {
        // Maps the message class to the key used by the switches in updateCache; any other class
        // gives null, which makes updateCache stop before changing the cache.
        if (currentMsg instanceof TextMessage) {
            return "textMessage";
        }
        if (currentMsg instanceof VoiceMessage) {
            return "voiceMessage";
        }
        if (currentMsg instanceof ImageMessage) {
            return "imageMessage";
        }
        return null;
    }

    private String handlerTextMessage(Message currentMsg) {
        if (currentMsg instanceof TextMessage) {
            return ((TextMessage) currentMsg).getSummary();
        }
        return null;
    }

    private String handlerImageMessage(Message currentMsg) {
        // Falls back to an empty string when the message is not an image, has no image element, or
        // the lookup throws.
        String path = "";
        if (currentMsg instanceof ImageMessage) {
            try {
                V2TIMImageElem elem = ((ImageMessage) currentMsg).getV2Message().getImageElem();
                if (elem != null) {
                    path = elem.getPath();
                }
            } catch (Exception e) {
                return path;
            }
        }
        return path;
    }

    private String handlerVoiceMessage(Message currentMsg) {
        // A missing sound element makes the call chain throw; the exception is caught and the
        // empty string returned.
        String path = "";
        try {
            if (currentMsg instanceof VoiceMessage) {
                path = ((VoiceMessage) currentMsg).getV2Message().getSoundElem().getPath();
            }
        } catch (Exception e) {
            return path;
        }
        return path;
    }

    public void clear() {
        // Nothing to clear before init has supplied a Context.
        if (context == null) {
            return;
        }
        ACache cache = ACache.get(context, FILE_NAME);
        if (cache != null) {
            cache.clear();
        }
    }

    private void updateCache(Message currentMsg, String peer, String storeId) {
        if (context == null) {
            return;
        }
        ACache cache = ACache.get(context, FILE_NAME);
        if (cache == null) {
            return;
        }
        // The record is null on first use or after clear.
        IMBlack blackData = (IMBlack) cache.getAsObject(BLACK_OBJ);
        String messageType = getMessageType(currentMsg);
        if (TextUtils.isEmpty(messageType)){
            return;
        }
        if (blackData == null) {
            // A fresh record carries the current peer, so the first message always takes the
            // same-peer branch below and is stored with count 1.
            blackData = new IMBlack(messageType, peer);
        }
        String imei = PPDeviceUtil.getIMEI(context);
        if (blackData != null) {
            // When the sender matches the stored peer, the record is reset: type and content are
            // overwritten and the count goes back to 1. Consecutive messages from one peer
            // therefore keep the count at 1.
            if (peer.equals(blackData.getPeer())) {
                blackData.setPeer(peer);
                blackData.setMessageType(messageType);
                blackData.setCount(1);
                switch (messageType) {
                    case "textMessage":
                        blackData.setMessageContent(handlerTextMessage(currentMsg));
                        break;
                    case "imageMessage":
                        blackData.setImagePath(handlerImageMessage(currentMsg));
                        break;
                    case "voiceMessage":
                        blackData.setVoice(handlerVoiceMessage(currentMsg));
                        break;
                }
                cache.put(BLACK_OBJ, blackData);
                return;
            }
            //与之前的类型相同
            if (messageType.equals(blackData.getMessageType())) {
                if (blackRule == null) {
                    blackRule = new IMBlackRule();
                }
                int count = blackData.getCount();
                blackData.setPeer(peer);
                if (currentMsg instanceof TextMessage) {
                    String summary = ((TextMessage) currentMsg).getSummary();
                    // Text counts up only for an identical summary and restarts at 1 otherwise;
                    // the new summary becomes the base for the next comparison.
                    if (summary.equals(blackData.getMessageContent())) {
                        count++;
                    } else {
                        count = 1;
                    }
                    blackData.setCount(count);
                    blackData.setMessageContent(summary);

                } else if (currentMsg instanceof VoiceMessage) {
                    // Voice counts up on every message of this type without comparing content.
                    count++;
                    blackData.setCount(count);
                    blackData.setVoice(handlerVoiceMessage(currentMsg));

                } else if (currentMsg instanceof ImageMessage) {
                    String newImagePath = handlerImageMessage(currentMsg);
                    String oldImagePath = blackData.getImagePath();
                    // With no earlier image path the count restarts at 1. An equal non-empty new
                    // path counts up. A different or empty new path leaves the count unchanged
                    // rather than resetting it.
                    if (TextUtils.isEmpty(oldImagePath)) {
                        count = 1;
                    } else {
                        if (!TextUtils.isEmpty(newImagePath)) {
                            if (newImagePath.equals(oldImagePath)) {
                                count++;
                            }
                        }
                    }
                    blackData.setImagePath(newImagePath);
                    blackData.setCount(count);
                }
                // Each type has its own threshold from the rule. Reaching it (>=) logs and
                // notifies the listener, and does so again on each later counted message that
                // still meets it.
                int ruleCount;
                switch (messageType) {
                    case "textMessage":
                        ruleCount = blackRule.getTypeText();
                        int count1 = blackData.getCount();
                        if (count1 >= ruleCount) {
                            PPLog.i(TAG, "发送文字已经违规 count =" + count1 + " ruleCount = " + ruleCount);
                            if (mListener != null && mListener.get() != null) {
                                mListener.get().onViolation(blackData, imei);
                            }
                        }
                        break;
                    case "imageMessage":
                        ruleCount = blackRule.getTypePic();
                        if (count >= ruleCount) {
                            PPLog.i(TAG, "发送图片已经违规" + count + " ruleCount = " + ruleCount);
                            if (mListener != null && mListener.get() != null) {
                                mListener.get().onViolation(blackData, imei);
                            }
                        }
                        break;
                    case "voiceMessage":
                        ruleCount = blackRule.getTypeVoice();
                        if (count >= ruleCount) {
                            PPLog.i(TAG, "发送语音已经违规" + count + " ruleCount = " + ruleCount);
                            if (mListener != null && mListener.get() != null) {
                                mListener.get().onViolation(blackData, imei);
                            }
                        }
                        break;
                }
            } else {
                //类型不同初始化类型
                blackData.setPeer(peer);
                blackData.setMessageType(messageType);
                blackData.setCount(1);
            }
            // Writes the record back so the next call continues from it.
            cache.put(BLACK_OBJ, blackData);
        }
    }


    /**
     * Receives the cached record and the IMEI read during that analysis.
     */
    public interface AccountViolationListener {
        void onViolation(IMBlack blackData, String imei);
    }

}
