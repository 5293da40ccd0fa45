/*
 * Carries whether to show an exam tip, the tip's message and a grace date flag.
 */
package com.galvito.pilaipiwang.model.monitor;

import java.io.Serializable;

/**
 * Whether the store must take its exam.
 */
public class ExamStatusData implements Serializable {
    /**
     * Both flags are independent and default to false.
     */
    private boolean showTips;
    /**
     * message can still be null while showTips is true, since nothing here links the two.
     */
    private String message;
    private boolean checkGraceDate;

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCheckGraceDate() {
        return checkGraceDate;
    }

    public void setCheckGraceDate(boolean checkGraceDate) {
        this.checkGraceDate = checkGraceDate;
    }
}
