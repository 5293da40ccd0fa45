// Stand-in for the Tencent IM SDK v2 (its server can't be had here): the base of a message's content, with the element type numbers.
package com.tencent.imsdk.v2;

public class V2TIMElem {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;

    V2TIMElem() {
    }

    /** Progress of a download (nothing of it is read here). */
    public static class V2ProgressInfo {
        V2ProgressInfo() {
        }
    }
}
