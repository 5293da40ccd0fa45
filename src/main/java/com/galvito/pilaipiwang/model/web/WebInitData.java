/*
 * Collects startup data as three nested maps plus an inApp marker, under the keys Gson writes. The
 * constructor seeds the platform and app version. Callers then add session, layout, tracking and
 * entry details through the setters, each of which overwrites any earlier value under the same
 * key.
 */
package com.galvito.pilaipiwang.model.web;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.MyApp;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.HashMap;

public class WebInitData {
    /**
     * Starts as "1" and has no setter.
     */
    @SerializedName("inApp")
    private String inApp = "1";
    /**
     * Values are typed as Object, so isFirst and statusBarHeight serialize as JSON numbers while
     * ids and the token stay strings.
     */
    @SerializedName("customInfo")
    private HashMap<String, Object> customInfo = new HashMap<>();
    @SerializedName("sensorsInfo")
    private HashMap<String, Object> sensorsInfo = new HashMap<>();
    @SerializedName("userAuthInfo")
    private HashMap<String, Object> userAuthInfo = new HashMap<>();

    public WebInitData(){
        customInfo.put("platform", "Android");
        // Reads the version code through the app's global context, so that context must be
        // available before any instance is built.
        customInfo.put("version", DeviceUtil.getVersionCode(MyApp.getContext()));
    }

    public void setCustomInfo(int isFirst, String userId, String token){
        customInfo.put("isFirst", isFirst);
        customInfo.put("userId", userId);
        customInfo.put("token", token);
    }

    /**
     * Uses the same keys as the three-argument form plus storeId. Calling the shorter form
     * afterwards does not remove a storeId already stored.
     */
    public void setCustomInfo(int isFirst, String userId, String token, String storeId){
        customInfo.put("isFirst", isFirst);
        customInfo.put("userId", userId);
        customInfo.put("token", token);
        customInfo.put("storeId", storeId);
    }

    public void setStatusBarHeight(int statusBarHeight){
        customInfo.put("statusBarHeight", statusBarHeight);
    }

    public void setSensorsInfo(String moduleSource){
        sensorsInfo.put("moduleSource", moduleSource);
    }

    public void setUserAuthInfo(String entrySource){
        userAuthInfo.put("entrySource", entrySource);
    }
}
