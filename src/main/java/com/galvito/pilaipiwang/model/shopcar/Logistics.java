package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The track of an express parcel: its number, its state code and the track entries, newest first.
 */
public class Logistics implements Serializable {
    /** State names by code: 0 on the way, 1 picked up, 2 in trouble, 3 signed, 4 refused, 5 out for delivery, 6 sent back. */
    private static final String[] STATES = {"在途", "揽件", "疑难", "签收", "退签", "派件", "退回"};

    @SerializedName("nu")
    private String nu;
    @SerializedName("state")
    private String state;
    @SerializedName("data")
    private ArrayList<LogistcsInfo> infos;

    public String getNu() {
        return nu;
    }

    public String getState() {
        return state;
    }

    /**
     * The name of the state code; an unknown or missing code gives an empty text.
     */
    public String getCureentStatus() {
        try {
            int code = Integer.parseInt(state == null ? "" : state.trim());
            return code >= 0 && code < STATES.length ? STATES[code] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public ArrayList<LogistcsInfo> getInfos() {
        return infos == null ? new ArrayList<LogistcsInfo>() : infos;
    }

    public static class LogistcsInfo implements Serializable {
        @SerializedName("time")
        private String time;
        @SerializedName("context")
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
