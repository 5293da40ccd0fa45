/*
 * Gson model holding two lists of Live entries, goldTalentList and bronzeList; each list is null
 * when its key is absent from the response.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveTrunPage {

    @SerializedName("goldTalentList")
    private List<Live> goldTalentList;

    @SerializedName("bronzeList")
    private List<Live> bronzeList;

    public List<Live> getBronzeList() {
        return bronzeList;
    }

    public List<Live> getGoldTalentList() {
        return goldTalentList;
    }
}
