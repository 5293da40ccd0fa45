/*
 * Plain holder for one bonus record: snake_case fields with matching get/set pairs and no logic of
 * its own. Every value, including the amount, the times and the status flags, is kept as a String,
 * so callers parse or compare them themselves.
 */
package com.galvito.pilaipiwang.model.user;

public class Bonus {
    private String hb_id;
    private String hb_name;
    private String intro;

    /**
     * Expiry time as text; no format is enforced here.
     */
    private String exp_time;
    private String hb_money;

    private String store_id;
    /**
     * Use and expiry states are raw strings with no defaults, so an absent value reads back as
     * null.
     */
    private String use_status;
    private String add_time;
    private String exp_status;

    public String getHb_id() {
        return hb_id;
    }

    public void setHb_id(String hb_id) {
        this.hb_id = hb_id;
    }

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

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }

    public String getHb_money() {
        return hb_money;
    }

    public void setHb_money(String hb_money) {
        this.hb_money = hb_money;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getUse_status() {
        return use_status;
    }

    public void setUse_status(String use_status) {
        this.use_status = use_status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getExp_status() {
        return exp_status;
    }

    public void setExp_status(String exp_status) {
        this.exp_status = exp_status;
    }
}
