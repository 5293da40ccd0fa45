/*
 * Holds a named live section from JSON: a banner, a zip banner and a list of Live items read from
 * the key list.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.live.Live;

import java.util.List;

public class HomeLiveBean {
    @SerializedName("name")
    private String name;
    @SerializedName("banner")
    private String banner;

    @SerializedName("zipBanner")
    private String zipBanner;

    /**
     * Read from the key list; HomeLiveBean2 reads the same kind of list from liveList.
     */
    @SerializedName("list")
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
