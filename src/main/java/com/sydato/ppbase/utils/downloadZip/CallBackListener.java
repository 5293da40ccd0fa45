/*
 * Declares one callback that reports an integer progress value together with a path object.
 */
package com.sydato.ppbase.utils.downloadZip;

public interface CallBackListener {

    void CallBack(int Progress, Object path);

}
