/*
 * Pairs a media URL with a tag marking it as an image or a video; both are set only in the
 * constructor and read through getters.
 */
package com.galvito.pilaipiwang.ui.activity.message.model;

import java.io.Serializable;

public class SysMsgImgVideoModel implements Serializable{
    private String url;
    private Type mType;

    public SysMsgImgVideoModel(Type type, String url){
        this.url = url;
        this.mType = type;
    }

    public Type getType(){
        return mType;
    }

    public String getUrl(){
        return url;
    }

    public enum Type {
        IMG,
        VIDEO;

    }
}
