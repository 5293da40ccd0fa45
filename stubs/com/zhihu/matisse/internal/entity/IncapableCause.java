// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): why an item may not be chosen.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public static final int DIALOG = 0x01;

    private final String message;

    public IncapableCause(int form, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
