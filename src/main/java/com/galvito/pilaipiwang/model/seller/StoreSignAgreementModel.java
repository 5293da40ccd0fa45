/*
 * Carries the list of agreements a store must sign, each as a title and a link, read from the
 * linkList key.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The agreements a store must sign, each as a titled link.
 */
public class StoreSignAgreementModel implements Serializable {
    @SerializedName("linkList")
    private List<SignAgreementLinkModel> linkList;

    /**
     * Returns null, not an empty list, when no linkList was set or read.
     */
    public List<SignAgreementLinkModel> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<SignAgreementLinkModel> linkList) {
        this.linkList = linkList;
    }

    /**
     * Has only getters, so title and url are filled only when Gson sets the fields by reflection,
     * and other code can only read them.
     */
    public static class SignAgreementLinkModel implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
