/*
 * String-payload event message whose type code is a non-final static int, so it cannot serve as a
 * switch case label.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 评价列表
 * <p/>
 */
public class CommentEventMessage extends PPEventMessage<String> {

    /**
     * 弹出评价dialog
     */
    public static int COMMENT_SHOW_DIALOG = 1;


    public CommentEventMessage(int type, String o) {
        super(type, o);
    }
}
