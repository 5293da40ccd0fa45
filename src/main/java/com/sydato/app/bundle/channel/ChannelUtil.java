/*
 * Works out the app's distribution channel name. It first reads the channel stored in the APK with
 * ChannelReaderUtil. For the "huawei" and "toutiao01" channels it then asks a second source: the
 * app-market content provider in getHuaweiChannelName, or HumeSDK. A usable answer from that
 * second source replaces the APK channel. Otherwise the APK channel is returned, or "debug" in
 * debug builds.
 */
package com.sydato.app.bundle.channel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.common.PPContext;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {
    public static String getChannelName() {
        String channel = ChannelReaderUtil.getChannel(PPContext.context);
        if(channel != null) {
            if (channel.equals("huawei")) {
                // 华为渠道特殊处理
                String huaweiChannel = getHuaweiChannelName("com.galvito.pilaipiwang");
                // An empty result or the literal "0" counts as no market channel, so the method
                // keeps the APK channel instead.
                if (!TextUtils.isEmpty(huaweiChannel) && !huaweiChannel.equals("0")) {
                    return huaweiChannel;
                }
            } else if (channel.equals("toutiao01")) {
                // 头条渠道特殊处理
                String humeChannel = HumeSDK.getChannel(PPContext.context);
                if (!TextUtils.isEmpty(humeChannel)) {
                    return humeChannel;
                }
            }
        }
        // Only reached when no override applied, so an override still wins in debug builds. In a
        // release build this can return null when the APK carries no channel.
        return PPBuildConfig.isDebug() ? "debug" : channel;
    }

    private static String getHuaweiChannelName(String packageName) {
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        ContentResolver contentResolver = PPContext.context.getContentResolver();
        String[] selectionArgs = new String[]{packageName};
        String channel = null;
        Cursor cursor = null;
        try {
            // The package name is the only selection argument, and the selection string is null.
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                // Column 4 is read only when a first row exists and there are at least five
                // columns. Otherwise channel stays null.
                if (cursor.moveToFirst() && cursor.getColumnCount() > 4) {
                    channel = cursor.getString(4);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            try {
                JSONObject jsonObject = new JSONObject(channel);
                channel = jsonObject.getString("channel");
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
