/*
 * Holds temporary storage upload credentials parsed from a server JSON reply, caches that reply in
 * SharedPreferences with the time it was saved, and builds object paths for uploaded files.
 * saveStsInfo stores the raw JSON and a millisecond timestamp. getStsCache re-parses that JSON
 * only while it is at most half an hour old, and returns null once it is older. getObject needs
 * folder and userId set before it is called, since parse fills neither.
 */
package com.galvito.pilaipiwang.model.store;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;
import com.sydato.app.lib.utils.DateUtils;
import com.galvito.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StsInfo {

    private static final String STS_INFO = "stsinfo";
    private static final String KEY_DATA = "data_json";
    private static final String KEY_DATE = "save_date";


    @SerializedName("accesskeyid")
    public String accessKeyId = "";

    @SerializedName("accesskeysecret")
    public String accessKeySecret = "";

    @SerializedName("expiration")
    public String expiration = "";

    @SerializedName("securitytoken")
    public String securityToken = "";

    // 文件夹名称，oss路径从这里开始
    public String folder;

    @SerializedName("status")
    public int status;

    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("errorMsg")
    public String errorMsg;

    @SerializedName("bucket")
    public String bucket;

    @SerializedName("endpoint")
    public String endpoint;

    @SerializedName("cdn")
    public String cdn;

    // 本地用属性，用于生成上传文件路径
    public String userId;

    /**
     * Builds folder/yyyyMM/dd/<hash><ext>. The hash is StringUtil.md5Lcase of userId joined with
     * the current millisecond time, and ext is everything from the last dot of filename, so
     * "a.b.jpg" keeps ".jpg". filename must contain a dot: otherwise lastIndexOf returns -1 and
     * substring(-1) throws.
     */
    public String getObject(String filename) {
        StringBuilder builder = new StringBuilder();

        String folder = this.folder;
        Date date = new Date();
        String yyMM = DateUtils.dateToString(date, "yyyyMM");
        String dd = DateUtils.dateToString(date, "dd");
        String fileName = StringUtil.md5Lcase(userId + date.getTime());

        int point = filename.lastIndexOf(".");
        String ex = filename.substring(point, filename.length());
        builder.append(folder).append("/")
                .append(yyMM).append("/").append(dd).append("/")
                .append(fileName)
                .append(ex);

        return builder.toString();
    }

    public static StsInfo parse(String data) {
        StsInfo stsInfo = null;
        // Input not starting with "{" returns null without parsing. A JSONException, such as a
        // missing statusCode or errorMsg, also yields null.
        if (data.startsWith("{")) {
            try {
                stsInfo = new StsInfo();
                JSONObject json = new JSONObject(data);
                stsInfo.statusCode = json.getInt("statusCode");
                stsInfo.errorMsg = json.getString("errorMsg");

                // Credentials are read only when statusCode is 0. Otherwise the object carries
                // just statusCode and errorMsg, with the key fields left at their empty-string
                // defaults and bucket, endpoint and cdn left null.
                if (stsInfo.statusCode == 0) {
                    JSONObject jsonCredentials = json.getJSONObject("credentials");

                    if (jsonCredentials.has("status")) {
                        stsInfo.status = jsonCredentials.getInt("status");
                    }

                    if (jsonCredentials.has("accesskeyid")) {
                        stsInfo.accessKeyId = jsonCredentials.getString("accesskeyid");
                    }

                    if (jsonCredentials.has("accesskeysecret")) {
                        stsInfo.accessKeySecret = jsonCredentials.getString("accesskeysecret");
                    }

                    if (jsonCredentials.has("expiration")) {
                        stsInfo.expiration = jsonCredentials.getString("expiration");
                    }

                    if (jsonCredentials.has("securitytoken")) {
                        stsInfo.securityToken = jsonCredentials.getString("securitytoken");
                    }

                    if (jsonCredentials.has("bucket")) {
                        stsInfo.bucket = jsonCredentials.getString("bucket");
                    }

                    if (jsonCredentials.has("endpoint")) {
                        stsInfo.endpoint = jsonCredentials.getString("endpoint");
                    }

                    if (jsonCredentials.has("cdn")) {
                        stsInfo.cdn = jsonCredentials.getString("cdn");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                stsInfo = null;
            }
        }
        return stsInfo;
    }

    /**
     * Cache lifetime in seconds (1800), compared against an age in seconds computed below from
     * millisecond times.
     */
    private static final long half_hour = 30 * 60;

    public static StsInfo getStsCache(Context context) {
        StsInfo stsInfo = null;
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(context, STS_INFO);
        long save_date = prefs.getLong(KEY_DATE);
        long date = new Date().getTime();
        // For example, a save 20 minutes ago gives 1,200,000 ms / 1000 = 1200 s, which is within
        // 1800, so the JSON is parsed. At 31 minutes the age is 1860 s and null is returned.
        if ((date - save_date) / 1000 <= half_hour) {
            String json = prefs.getString(KEY_DATA);
            if (!TextUtils.isEmpty(json)) {
                stsInfo = StsInfo.parse(json);
            }
        }
        return stsInfo;
    }

    public static void saveStsInfo(Context context, String json) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(context, STS_INFO);
        prefs.saveString(KEY_DATA, json);
        // Each save resets the timestamp, so a freshly saved reply is served from the cache for
        // another half hour.
        prefs.saveLong(KEY_DATE, new Date().getTime());
    }
}
