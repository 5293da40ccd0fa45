package com.sydato.ppbase.utils.divideritem;

/**
 * One side of an item's divider: whether it is drawn, its colour, its width and the padding at its
 * start and end, in dp.
 */
public class Y_SideLine {
    boolean isHave;
    int color;
    float widthDp;
    float startPaddingDp;
    float endPaddingDp;

    Y_SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
