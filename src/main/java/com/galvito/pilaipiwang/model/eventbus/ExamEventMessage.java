/*
 * String-payload event message with two non-final type codes: 1 for refresh and 2 for finish.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 考试信息变更通知
 * <p/>
 */
public class ExamEventMessage extends PPEventMessage<String> {
    public static int EXAM_REFRESH = 0x0000001;
    public static int EXAM_FINISH = 0x0000002;

    public ExamEventMessage(int type, String o) {
        super(type, o);
    }
}
