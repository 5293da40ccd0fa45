/*
 * Carries the text and two icon resource ids for a title bar, plus whether its side line shows;
 * values are set only through the constructors and then read back unchanged.
 */
package com.galvito.pilaipiwang.model.store;

public class CommTitleData {

    private String title;
    private int leftIconResId;
    private int rightIconResId;
    private boolean showSideLine=true;


    public CommTitleData(String title, int leftIconResId, int rightIconResId,boolean showSideLine) {
        this.title = title;
        this.leftIconResId = leftIconResId;
        this.rightIconResId = rightIconResId;
        this.showSideLine=showSideLine;
    }


    /**
     * Defaults showSideLine to true by delegating to the four-argument constructor.
     */
    public CommTitleData(String title, int leftIconResId, int rightIconResId) {
        this(title,leftIconResId,rightIconResId,true);
    }


    public String getTitle() {
        return title;
    }

    public int getLeftIconResId() {
        return leftIconResId;
    }

    public int getRightIconResId() {
        return rightIconResId;
    }

    public boolean isShowSideLine() {
        return showSideLine;
    }
}
