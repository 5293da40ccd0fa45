package com.galvito.pilaipiwang.ui.view.bottomnavigation;

public interface OnBottomClickListener {
    void onSwitchPage(int pageType);

    /**
     * @return true 未登录，不切换到消息页
     * false 已登录
     */
    boolean requestLoginState();

    /**
     * Called for the seller upload button. The highlighted tab stays unchanged.
     */
    void onUpGoods();
}
