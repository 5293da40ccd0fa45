/*
 * Boolean-payload event message with one type code, 1; other message classes also use 1, so the
 * class matters too.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 工厂端任务类
 * <p/>
 */
public class FactoryMessage extends PPEventMessage<Boolean> {
    /**
     * 更新店铺评分
     */
    public static int TYPE_HOME_FACTORY = 1;

    public FactoryMessage(int type, Boolean o) {
        super(type, o);
    }
}
