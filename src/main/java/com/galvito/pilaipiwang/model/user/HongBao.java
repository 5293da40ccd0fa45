/*
 * A plain Serializable bean holding three strings: a name, an intro and a money amount. Each has
 * its own getter and setter, and no value is parsed or checked.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

public class HongBao implements Serializable {
    private String hb_name;
    private String intro;

    public String getHb_name() {
        return hb_name;
    }

    public void setHb_name(String hb_name) {
        this.hb_name = hb_name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getHb_money() {
        return hb_money;
    }

    public void setHb_money(String hb_money) {
        this.hb_money = hb_money;
    }

    private String hb_money;
}
