/*
 * Listens for incoming SMS broadcasts and hands the first run of digits from a message containing
 * a fixed marker text to a listener, as a verification code. Receivers are created only through
 * the static register method, which keeps at most one per Context in a static map. The matching
 * unregister call removes that entry and unregisters the same instance; until then the map keeps a
 * reference to the Context.
 */
package com.galvito.pilaipiwang.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从短信中提取验证码
 */
public class VeriCodeReceiver extends BroadcastReceiver {
    /**
     * Keyed by the registering Context; a second register call with the same Context returns
     * early, so each Context has at most one receiver.
     */
    private static Map<Context, VeriCodeReceiver> mReceiverMap = new HashMap<>();
    private OnVeriCodeReceiverListener mListener;

    public interface OnVeriCodeReceiverListener {
        void onReceiveVericode(String vericode);
    }

    private VeriCodeReceiver(OnVeriCodeReceiverListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Each raw PDU in the "pdus" extra is one part of the SMS; a long message can arrive
            // as several parts, and each part is parsed and checked on its own.
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus != null && pdus.length > 0) {
                SmsMessage[] msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (SmsMessage msg : msgs) {
                    String msgBody = msg.getMessageBody();
                    // Only bodies containing the fixed marker text are considered; the first
                    // message that yields digits is reported and the loop breaks, so later parts
                    // are not examined.
                    if (!StringUtil.isEmpty(msgBody) && msgBody.indexOf("示例商城") != -1) {
                        // Takes the first run of consecutive digits in the body. For example,
                        // "码 1234 5分钟" gives "1234".
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(msgBody);
                        StringBuffer sb = new StringBuffer();
                        if (m.find()) {
                            sb.append(m.group());
                        }
                        String veriCode = sb.toString();
                        if (!StringUtil.isEmpty(veriCode)) {
                            if (mListener != null) {
                                mListener.onReceiveVericode(veriCode);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void registerVericodeReceiver(Context context, OnVeriCodeReceiverListener listener) {
        if (mReceiverMap.containsKey(context)) return;
        VeriCodeReceiver receiver = new VeriCodeReceiver(listener);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 100 places this receiver among other receivers of the same ordered broadcast;
        // because registration is dynamic, it only receives while its Context stays registered.
        filter.setPriority(100);
        context.registerReceiver(receiver, filter);
        mReceiverMap.put(context, receiver);
    }

    public static void unRegisterVericodeReceiver(Context context) {
        if (!mReceiverMap.containsKey(context)) return;
        // remove returns the stored instance, which is the exact object registerReceiver was
        // given, as unregisterReceiver requires.
        VeriCodeReceiver receiver = mReceiverMap.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
