/*
 * Callback refreshIMSign invokes after saving a renewed IM signature.
 */
package com.sydato.app.bundle.account;

public interface NeedLoginIMListener {

    /**
     * 需要登录IM
     */
    void needLoginIm();

}
