/*
 * Plain holder built in code for a label's text, text color and border color, all publicly
 * mutable.
 */
package com.sydato.module.saas.cmr.model;

public class BottomViewBean {

    public String text;
    public int textColor;
    public int borderColor;

    public BottomViewBean(String text, int textColor, int borderColor) {
        this.text = text;
        this.textColor = textColor;
        this.borderColor = borderColor;
    }
}
