package com.galvito.pilaipiwang.tencent.model;

/**
 * One entry of the chat input's more panel (take a photo, pictures ...).
 */
public class TencentImInputBean {

    public int type;
    public String name;
    public int res;

    public TencentImInputBean(int type, String name, int res) {
        this.type = type;
        this.name = name;
        this.res = res;
    }
}
