/*
 * Holds temporary storage credentials and upload-target settings returned by a server, and turns
 * file names into object keys for uploads. parse builds an instance from the server's JSON, but
 * only for statusCode 0. saveStsInfo stores the raw JSON string in an ACache named "stsinfo".
 * getStsCache reads that string back and runs parse again. getObject uses imgServer together with
 * filepath, folder and userId, which callers set, to choose one of two key layouts.
 */
package com.sydato.app.bundle.cos.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StsInfo implements Serializable{
    private static final int AUTHORIZE_TIMEOUT = 60 * 5;
    private static final String STS_INFO = "stsinfo";
    private static final String KEY_DATE = "save_date";
    private static final String KEY_DATA = "data_json";

    @SerializedName("errorMsg")
    public String errorMsg;
    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("status")
    public int status;
    /**
     * parse reads these from the nested "credentials" object, not the top level. The empty-string
     * defaults remain when a key is absent.
     */
    @SerializedName("accesskeyid")
    public String accessKeyId="";
    @SerializedName("accesskeysecret")
    public String accessKeySecret="";
    @SerializedName("expiration")
    public String expiration="";
    @SerializedName("securitytoken")
    public String securityToken="";

    /**
     * parse never sets sign, filepath or region. If filepath is left unset, imgServer 2 keys begin
     * with "null/" because String.format prints null that way.
     */
    @SerializedName("sign")
    public String sign;
    @SerializedName("filepath")
    public String filepath;
    @SerializedName("region")
    public String region;
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("endpoint")
    public String endpoint;
    @SerializedName("cdn")
    public String cdn;

    /**
     * These have no JSON mapping and are set by callers. userId seeds hashed names, and folder
     * prefixes the dated keys.
     */
    public String userId;
    public String folder;
    /**
     * Selects the layout in getObject. The value 2 gives filepath/name.ext, and any other value,
     * including the default 0, gives folder/yyyyMM/dd/name.ext.
     */
    private int imgServer;

    /**
     * With nameMode, the name is the hash of userId followed by the current millisecond timestamp,
     * so repeated uploads of one file get different keys. Without it, the file's own base name is
     * kept. The extension always comes from getFileNameSuffix. So fileName must be non-null on
     * every path except imgServer 2 with nameMode false, which returns "" for a null or empty
     * name.
     */
    public String getObject(String fileName, boolean nameMode) {
        Date date = new Date();
        if(imgServer == 2) {
            if (nameMode) {
                String imgId = userId + date.getTime();
                imgId = StringUtil.md5Lcase(imgId);
                return String.format("%s/%s%s", filepath, imgId, getFileNameSuffix(fileName));
            } else {
                if(!TextUtils.isEmpty(fileName)) {
                    String name = null;
                    // The name is cut at the first ".xlog", while the suffix starts at the last
                    // dot. For example, "run.xlog" gives "run" plus ".xlog".
                    int index = fileName.indexOf(".xlog");
                    if(index != -1) {
                        name = fileName.substring(0, index);
                    } else {
                        name = getFileNameBase(fileName);
                    }
                    return String.format("%s/%s%s", filepath, name, getFileNameSuffix(fileName));
                } else {
                    return "";
                }
            }
        } else {
            // Example: folder "img", fileName "a.png" and nameMode false give
            // "img/<yyyyMM>/<dd>/a.png", using the device's current date.
            StringBuilder objectKey = new StringBuilder();
            objectKey.append(folder);
            objectKey.append("/");
            objectKey.append(DateUtils.dateToString(date, "yyyyMM"));

            String dd = DateUtils.dateToString(date, "dd");
            objectKey.append("/");
            objectKey.append(dd);
            objectKey.append("/");
            if (nameMode) {
                String imgId = userId + date.getTime();
                imgId = StringUtil.md5Lcase(imgId);
                objectKey.append(imgId);
            } else {
                objectKey.append(getFileNameBase(fileName));
            }
            objectKey.append(getFileNameSuffix(fileName));
            return objectKey.toString();
        }
    }

    public String getObject(String fileName) {
        return getObject(fileName, true);
    }

    private String getFileNameBase(String fileName) {
        int lastDotIndex = fileName.lastIndexOf(".");
        return lastDotIndex != -1 ? fileName.substring(0, lastDotIndex) : fileName;
    }

    /**
     * The suffix keeps its dot. A name with no dot gets ".jpg", so "photo" yields ".jpg" and
     * "x.tar.gz" yields ".gz".
     */
    private String getFileNameSuffix(String fileName) {
        int lastDotIndex = fileName.lastIndexOf(".");
        String suffix = ".jpg";
        if (lastDotIndex != -1) {
            suffix = fileName.substring(lastDotIndex, fileName.length());
        }
        return suffix;
    }

    public int getImgServer() {
        return imgServer;
    }

    public void setImgServer(int imgServer) {
        this.imgServer = imgServer;
    }

    /**
     * Returns null when the text does not start with "{", fails to parse, lacks statusCode,
     * errorMsg or credentials, or has any statusCode other than 0. Optional credential keys are
     * copied only when present.
     */
    public static StsInfo parse(String jsonStr) {
        if (jsonStr != null && jsonStr.startsWith("{")) {
            StsInfo stsInfo = null;
            try {
                JSONObject jsonStsInfo = new JSONObject(jsonStr);
                int statusCode = jsonStsInfo.getInt("statusCode");
                if (statusCode == 0) {

                    stsInfo = new StsInfo();
                    stsInfo.statusCode = statusCode;
                    stsInfo.errorMsg = jsonStsInfo.getString("errorMsg");
                    JSONObject credentials = jsonStsInfo.getJSONObject("credentials");
                    if (credentials.has("status")) stsInfo.status = credentials.getInt("status");
                    if (credentials.has("accesskeyid"))
                        stsInfo.accessKeyId = credentials.getString("accesskeyid");
                    if (credentials.has("accesskeysecret"))
                        stsInfo.accessKeySecret = credentials.getString("accesskeysecret");
                    if (credentials.has("expiration"))
                        stsInfo.expiration = credentials.getString("expiration");
                    if (credentials.has("securitytoken"))
                        stsInfo.securityToken = credentials.getString("securitytoken");
                    if (credentials.has("bucket"))
                        stsInfo.bucket = credentials.getString("bucket");
                    if (credentials.has("endpoint"))
                        stsInfo.endpoint = credentials.getString("endpoint");
                    if (credentials.has("cdn"))
                        stsInfo.cdn = credentials.getString("cdn");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return stsInfo;
        }
        return null;
    }

    /**
     * Returns null when the cache cannot be opened or holds no saved JSON. Otherwise it returns
     * the result of parse, which may itself be null.
     */
    public static StsInfo getStsCache(Context context) {
        ACache aCache = ACache.get(context, STS_INFO);
        if(aCache != null) {
            String jsonStr = aCache.getAsString(KEY_DATA);
            if(TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            return StsInfo.parse(jsonStr);
        } else {
            return null;
        }
    }

    /**
     * Stores the unparsed string under KEY_DATA, with 60 as ACache's time argument. A failed
     * server response saved here also reads back as null.
     */
    public static void saveStsInfo(Context context, String jsonStr) {
        ACache aCache = ACache.get(context, STS_INFO);
        if(aCache != null) {
            aCache.put(KEY_DATA, jsonStr, 60);
        }
    }

}
