/*
 * Holds one bank card of the user as fields with getters and setters, plus three helpers that turn
 * raw fields into answers. canUse reads can_use, isPublicType compares type with TYPE_PUBLIC, and
 * setCanUser sets can_use back to 1. isSelect records whether the card is the one picked in a
 * list.
 */
package com.galvito.pilaipiwang.model.incom;

import java.io.Serializable;

/**
 * A bank card of the user. Type 1 is a company (public) account; a card is usable unless the server sends can_use 0.
 */
public class BankCardModel implements Serializable {
    private String card_id;
    private String bank_id;
    private String bank_name;
    /**
     * card_no is a string, so leading zeros are kept.
     */
    private String card_no;
    private String account_name;
    private String branchName;
    private String region_id;
    private int type;
    private String type_name;
    private String bank_logo_url;
    private String bank_pic_url;
    /**
     * can_use starts at 1, so a card whose data never sets it counts as usable. canUse is true
     * only for exactly 1, so 0, 2 or -1 all read as unusable.
     */
    private int can_use = 1;
    /**
     * isSelect starts false, and setSelect is its only writer.
     */
    private boolean isSelect;

    /**
     * Only the value 1 makes isPublicType true; an unset type reads 0 and so is not public.
     */
    public static final int TYPE_PUBLIC = 1;

    /**
     * Whether the card may be picked, as the server said.
     */
    public boolean canUse() {
        return can_use == 1;
    }

    /**
     * Marks a card just added or edited by the user as usable.
     */
    public void setCanUser() {
        // Takes no argument and only ever writes 1; nothing in this class writes any other value
        // to can_use.
        can_use = 1;
    }

    public boolean isPublicType() {
        return type == TYPE_PUBLIC;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getBank_logo_url() {
        return bank_logo_url;
    }

    public void setBank_logo_url(String bank_logo_url) {
        this.bank_logo_url = bank_logo_url;
    }

    public String getBank_pic_url() {
        return bank_pic_url;
    }

    public void setBank_pic_url(String bank_pic_url) {
        this.bank_pic_url = bank_pic_url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
