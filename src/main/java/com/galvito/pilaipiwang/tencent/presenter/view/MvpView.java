/*
 * Empty marker interface extended by ConversationView, MainView and TencentChatView.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

public interface MvpView {

}
