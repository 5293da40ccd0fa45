/*
 * Blacklist rule read through Gson from snake_case keys, with every field held as a string. The
 * getters replace missing or empty values with fixed defaults: "0" for the name, "1" for the
 * value, and 3, 5, 10 and 10 for the admin, text, picture and voice settings. Numeric getters
 * parse the stored string, so a non-numeric value makes Integer.parseInt throw
 * NumberFormatException. repeatTextTotal has no serialized name, so Gson matches it by its field
 * name.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 黑名单规则
 */

public class IMBlackRule implements Serializable {

    @SerializedName("dict_name")
    private String dictName;

    @SerializedName("dict_value")
    private String dictValue;

    @SerializedName("type_admin")
    private String typeAdmin;
    @SerializedName("type_text")
    private String typeText;
    @SerializedName("type_pic")
    private String typePic;

    @SerializedName("type_voice")
    private String typeVoice;

    private int repeatTextTotal;

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public void setTypePic(String typePic) {
        this.typePic = typePic;
    }

    public String getDictName() {

        if (TextUtils.isEmpty(dictName)) {
            return "0";
        }

        return dictName;
    }

    public String getDictValue() {

        if (TextUtils.isEmpty(dictValue)) {
            return "1";
        }

        return dictValue;
    }

    /**
     * An empty or null typeAdmin yields 3; otherwise the string must parse as an int.
     */
    public int getTypeAdmin() {
        if (TextUtils.isEmpty(typeAdmin)) {
            return 3;
        }
        return Integer.parseInt(typeAdmin);
    }

    public void setTypeAdmin(String typeAdmin) {
        this.typeAdmin = typeAdmin;
    }

    /**
     * Example: typeText "8" returns 8, while null or "" returns the default 5.
     */
    public int getTypeText() {
        if (TextUtils.isEmpty(typeText)) {
            return 5;
        }
        return Integer.parseInt(typeText);
    }

    public int getTypePic() {
        if (TextUtils.isEmpty(typePic)) {
            return 10;
        }
        return Integer.parseInt(typePic);
    }


    public int getTypeVoice() {
        if (TextUtils.isEmpty(typeVoice)) {
            return 10;
        }
        return Integer.parseInt(typeVoice);
    }

    /**
     * Plain int, so it reads 0 unless the JSON or the setter gives it a value.
     */
    public int getRepeatTextTotal() {
        return repeatTextTotal;
    }

    public void setRepeatTextTotal(int repeatTextTotal) {
        this.repeatTextTotal = repeatTextTotal;
    }
}
