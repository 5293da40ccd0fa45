/*
 * Batches several ServerValue requests into one JSON array body and signs each request's params
 * before serializing it. addValue appends the requests. The response parsers read them back and
 * match each entry's cmd against the reply. getParamToString and getCacheKey both write a sign
 * into each request's map and reuse one shared output list, so they change state. The cache flag
 * and time are only stored here for callers to read.
 */
package com.sydato.ppbase.base.net.param;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.app.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.SortedMap;

public class MapServerValue implements ServerValueImpl {

    /**
     * Requests in the order they were added; the parsers walk this same order when reading a
     * reply.
     */
    private ArrayList<ServerValue> values = null;

    private Gson mGson;
    private ArrayList<SortedMap<String, Object>> maps;

    private boolean isCache;
    private int cacheTime;

    public MapServerValue() {
        this.values = new ArrayList<>();
        this.mGson = new Gson();
        this.maps = new ArrayList<>();
    }

    @Override
    public String getParamToString() {
        if(maps != null) {
            maps.clear();
        }
        for (int i = 0; i < values.size(); i++) {
            ServerValue serverValue = values.get(i);
            SortedMap<String , Object> map = serverValue.getParams();
            if (map != null) {
                // Writes the sign into the ServerValue's own map, not a copy, so it stays there
                // after this call; the sign left by an earlier call is removed first, so it is not
                // signed along with the params.
                map.remove("sign");
                map.put("sign", serverValue.getSign());
                maps.add(map);
            }
        }

        return mGson.toJson(maps);
    }

    public String getParamToHtmlString() {
        if(maps != null) {
            maps.clear();
        }
        for (int i = 0; i < values.size(); i++) {
            ServerValue serverValue = values.get(i);
            SortedMap<String , Object> map = serverValue.getParams();
            maps.add(map);
        }

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        return gson.toJson(maps);
    }

    /**
     * 获取请求参数列表
     * @return
     */
    public ArrayList<ServerValue> getServerValues(){
        return values;
    }


    public void addValue(ServerValue value) {
        if(value == null)
            return;

        values.add(value);
    }

    public boolean hasRequestCmd(String cmd){
        if(values == null){
            return  false;
        }
        for (int i=0;i<values.size();i++){
            ServerValue value = values.get(i);
            if(value.getCmd().equals(cmd)){
                return true;
            }
        }
        return false;
    }


    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public boolean isCache() {
        return isCache;
    }

    public String getCacheKey() {
        // The key depends on every request's signed params, so two batches with the same cmds and
        // params in the same order map to the same cache entry.
        return "cache_" + StringUtil.md5(getParamToString());
    }

}
