package com.sydato.ppbase.utils.divideritem;

/**
 * The side lines of one item; a side left null is not drawn and takes no room.
 */
public class Y_Divider {
    Y_SideLine leftSideLine;
    Y_SideLine topSideLine;
    Y_SideLine rightSideLine;
    Y_SideLine bottomSideLine;

    Y_Divider(Y_SideLine leftSideLine, Y_SideLine topSideLine, Y_SideLine rightSideLine, Y_SideLine bottomSideLine) {
        this.leftSideLine = leftSideLine;
        this.topSideLine = topSideLine;
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }
}
