/*
 * Same shape as HomeLiveBean: a name, a banner, a zip banner and a list of Live items, read here
 * from the key liveList instead of list.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.live.Live;

import java.util.List;

public class HomeLiveBean2 {
    @SerializedName("name")
    private String name;
    @SerializedName("banner")
    private String banner;

    @SerializedName("zipBanner")
    private String zipBanner;

    /**
     * Null when liveList is absent; getList returns this same list.
     */
    @SerializedName("liveList")
    private List<Live> list;


    public String getZipBanner() {
        return zipBanner;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public List<Live> getList() {
        return list;
    }
}
