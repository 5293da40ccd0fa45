// Stand-in for the Tencent IM SDK v2 (its server can't be had here): offline push text of a message (a value holder; there is no push here).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
