/*
 * Holds one chat state choice for a dialog: a login type and whether it is the one picked.
 */
package com.galvito.pilaipiwang.model.chat;

import java.io.Serializable;

/**
 * A chat state the buyer can choose: 1 online, 2 away, 3 offline.
 */
public class DialogBuyerChatBean implements Serializable {
    private int loginType;
    private boolean isSelectType;

    public DialogBuyerChatBean(int loginType, Boolean isSelectType) {
        this.loginType = loginType;
        // The Boolean argument is unboxed only when it is non-null, so passing null marks the
        // choice as not picked instead of throwing.
        this.isSelectType = isSelectType != null && isSelectType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean getIsSelectType() {
        return isSelectType;
    }

    public void setIsSelectType(boolean isSelectType) {
        this.isSelectType = isSelectType;
    }
}
