/*
 * Gson-mapped record of one scored service indicator. Besides plain getters, getServiceScores
 * builds a display string from the indicator's type, its data and its hint.
 */
package com.sydato.module.seller.service.model;

import com.google.gson.annotations.SerializedName;

public class TargetDataListBean {

    @SerializedName("serviceTargetName")
    private String serviceTargetName;
    @SerializedName("serviceTargetData")
    private String serviceTargetData;
    @SerializedName("serviceTargetDataHint")
    private String serviceTargetDataHint;
    @SerializedName("serviceTargetType")
    private int serviceTargetType;
    /**
     * Boxed Float and Double, so both stay null when their keys are absent, unlike the primitive
     * int type field.
     */
    @SerializedName("serviceTargetScore")
    private Float serviceTargetScore;
    @SerializedName("progressBar")
    private Double progressBar;
    @SerializedName("compare")
    private String compare;


    public String getServiceTargetData() {
        return serviceTargetData;
    }

    public String getServiceTargetDataHint() {
        return serviceTargetDataHint;
    }

    public String getServiceTargetName() {
        return this.serviceTargetName;
    }

    public int getServiceTargetType() {
        return this.serviceTargetType;
    }

    public Float getServiceTargetScore() {
        return serviceTargetScore;
    }

    public Double getProgressBar() {
        return progressBar;
    }

    public String getCompare() {
        return compare;
    }

    /**
     * Starts from "-" and replaces it only when the data is not "0". For types -1, 2 and 4 it
     * appends a percent sign to the data, so "85" gives "85%". For type 3 it shows the hint text
     * instead of the data. Any other type, or data of "0", keeps "-". The data must be non-null
     * for types -1 to 4, since equals is called on it.
     */
    public String getServiceScores() {
        String score = "-";
        switch (getServiceTargetType()) {
            case -1:
            case 2:
            case 4:
                if (!getServiceTargetData().equals("0")) {
                    score = String.format("%s%%", getServiceTargetData());
                }
                break;
            case 3:
                if (!getServiceTargetData().equals("0")) {
                    score = String.format("%s", getServiceTargetDataHint());
                }
                break;
        }
        return score;
    }
}
