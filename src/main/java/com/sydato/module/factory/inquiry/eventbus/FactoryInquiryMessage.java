/*
 * Carries a Boolean payload through the event bus, tagged with one of the integer type codes
 * below, so inquiry pages can report confirmed cooperation, cancellation, a submitted offer or a
 * published inquiry.
 */
package com.sydato.module.factory.inquiry.eventbus;

import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;

/**
 * 此类为询盘相关页面的 EventBus
 */

public class FactoryInquiryMessage extends PPEventMessage<Boolean> {

    /**
     * The type should be one of the codes declared below, and the Boolean is passed to the parent
     * as the message body.
     */
    public FactoryInquiryMessage(int messageType, Boolean message) {
        super(messageType, message);
    }

    /**
     * 确认合作成功
     */
    public static int INQUIRY_CONFIRM_COOPERATION_SUCCESS = 1;
    /**
     * 取消
     */
    public static int INQUIRY_CANCEL = 2;
    /**
     * 提交报价成功
     */
    public static int OFFER_POST_OFFER_SUCCESS = 3;

    /**
     * 发布询盘成功
     */
    public static int INQUIRY_PUBLISH_SUCCESS = 4;
}
