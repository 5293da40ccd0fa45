/*
 * Chat-screen callbacks a presenter drives. IM messages arrive singly or as a list, along with
 * voice start and end, clearing the list, the various send actions, a question and group removal.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

import com.galvito.pilaipiwang.model.store.Question;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TencentChatView extends MvpView {



    // 显示消息列表
    void showMessage(List<V2TIMMessage> messageList);

    // 显示一条消息
    void showMessage(V2TIMMessage message);

    void endSendVoice();

    void startSendVoice();

    void clearAllMessage();

    void sendText(String content);

    void quickReply();

    void sendPhoto();

    void sendImage();

    void sending();

    void sendGoods();

    void sendQuestion(Question question);

    void onRemoveGroup();

}
