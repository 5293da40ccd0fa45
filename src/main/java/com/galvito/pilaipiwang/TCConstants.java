/*
 * Holds static settings for IM and vendor push. The SDK app id is chosen by build environment, and
 * each vendor push id by debug or release build. It also keeps shared intent keys, request codes,
 * refresh intervals in milliseconds, and checks that tell whether an IM user id or conversation
 * belongs to a fixed set of system accounts.
 */
package com.galvito.pilaipiwang;

import android.text.TextUtils;

import com.sydato.app.lib.common.PPBuildConfig;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.ArrayList;

public class TCConstants {
    public static int getSdkAppid() {
        int sdkAppid;
        // TEST, RC and every other environment each take their own branch, with default covering
        // anything not listed.
        switch (PPBuildConfig.ENVIRONMENT) {
            case TEST:
                sdkAppid = 0;
                break;
            case RC:
                sdkAppid = 0;
                break;
            default:
                sdkAppid = 0;
        }
        return sdkAppid;
    }

    public static int getOppoBuzid() {
        int buzid;

        // Debug builds get one id and release builds another; the vendor getters below follow the
        // same pattern.
        if (PPBuildConfig.isDebug()) {
            buzid = 16916;
        } else {
            buzid = 6069;
        }

        return buzid;
    }

    public static int getHuaweiBuzid() {
        int buzid;

        if (PPBuildConfig.isDebug()) {
            buzid = 16907;
        } else {
            buzid = 465;
        }

        return buzid;
    }

    public static int getXiaomiBuzid() {
        int buzid;

        if (PPBuildConfig.isDebug()) {
            buzid = 16917;
        } else {
            buzid = 464;
        }

        return buzid;
    }

    public static int getVivoBuzid() {
        int buzid;

        if (PPBuildConfig.isDebug()) {
            buzid = 16986;
        } else {
            buzid = 6080;
        }

        return buzid;
    }

    public static int getMeizuBuzid() {
        int buzid;

        if (PPBuildConfig.isDebug()) {
            buzid = 16987;
        } else {
            buzid = 6081;
        }

        return buzid;
    }

    public static int getAccountType() {
        int accountType;

        // Both branches give the same value, which equals IMSDK_ACCOUNT_TYPE.
        if (PPBuildConfig.isDebug()) {
            accountType = 7668;
        } else {
            accountType = 7668;
        }

        return accountType;
    }

    /**
     * Public, static and mutable, so any caller can add to or clear this shared list.
     */
    public static ArrayList<String> policeArray = new ArrayList<>();
    public static final String ACTIVITY_SENSORS = "ACTIVITY_Sensors";
    public static final String VIDEO_RECORD_RESOLUTION = "resolution";
    public static final String INTENT_ACTIVITY_TYPE = "intent_activity_type";
    public static final String VIDEO_EDITER_PATH = "key_video_editer_path";
    public static final String VIDEO_EDITER_IMPORT = "key_video_editer_import";
    public static final String ERROR_MSG_NOT_QCLOUD_LINK = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";
    public static final String ERROR_RTMP_PLAY_FAILED = "视频流播放失败，Error:";
    public static final int REQUEST_CODE_PASTER = 1;
    public static final int REQUEST_CODE_WORD = 2;
    public static final int IMSDK_ACCOUNT_TYPE = 7668;
    /**
     * Not final, so other code may reassign the country code at runtime.
     */
    public static String COUNTRY_CODE = "86";

    public static final int LIVE_TYPE_ACTIVITY_APPLY = 0;
    public static final int LIVE_TYPE_PRIVATE = 1;
    /**
     * 3 * 1000 gives 3000 ms.
     */
    public static final int LIST_VIEW_REFRESH_INTERVAL = 3 * 1000;//刷新直播间列表
    public static final int PERISCOPE_REFRESH_INTERVAL = 300;//点赞轮询刷新间隔
    public static final int LIST_BUYER_VIEW_REFRESH_INTERVAL = 2 * 1000;//刷新直播间列表
    public static final int NO_LOGIN_CACHE = 0x4f1;//检测未登录

    /**
     * A null id returns false. Only exact matches of "203" through "209" return true, so "202",
     * "2030" or " 204" do not.
     */
    public static boolean isSystemMeesage(String userId) {
        if (userId == null) return false;
        boolean isSystemMesage = false;
        // Once a match sets the flag, || skips the remaining equals calls.
        isSystemMesage = isSystemMesage || userId.equals("204");
        isSystemMesage = isSystemMesage || userId.equals("207");
        isSystemMesage = isSystemMesage || userId.equals("203");
        isSystemMesage = isSystemMesage || userId.equals("205");
        isSystemMesage = isSystemMesage || userId.equals("206");
        isSystemMesage = isSystemMesage || userId.equals("208");
        //209: 店铺提醒消息
        isSystemMesage = isSystemMesage || userId.equals("209");

        return isSystemMesage;
    }

    /**
     * Uses the same seven ids as the String overload, and returns false when the conversation or
     * its user id is null.
     */
    public static boolean isSystemMeesage(V2TIMConversation conversation) {
        if (conversation == null) {
            return false;
        }

        String userId = conversation.getUserID();
        if (userId == null) {
            return false;
        }

        boolean isSystemMesage = false;
        isSystemMesage = isSystemMesage || userId.equals("204");
        isSystemMesage = isSystemMesage || userId.equals("207");
        isSystemMesage = isSystemMesage || userId.equals("203");
        isSystemMesage = isSystemMesage || userId.equals("205");
        isSystemMesage = isSystemMesage || userId.equals("206");
        isSystemMesage = isSystemMesage || userId.equals("208");
        isSystemMesage = isSystemMesage || userId.equals("209");

        return isSystemMesage;
    }

    public static boolean isSystemStoreNoticMsg(V2TIMConversation conversation) {
        if (conversation == null) {
            return false;
        }

        String userId = conversation.getUserID();
        // TextUtils.equals accepts a null user id and returns false instead of throwing.
        if (TextUtils.equals("209", userId)) { //店铺提醒
            return true;
        }
        return false;
    }

    public static String getVersion() {
        return "1.0";
    }

    public static final String TENCENT_LIVE_TAG = "tencent_live_tctag";
    public static final String TENCENT_IM_LOG = "tencent_im_tclog";
}
