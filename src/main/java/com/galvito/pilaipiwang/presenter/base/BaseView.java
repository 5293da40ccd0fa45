package com.galvito.pilaipiwang.presenter.base;

/**
 * Loading-dialog hooks. The base classes treat a null or empty msg as default text.
 */
public interface BaseView {

    /**
     * 显示加载动画.
     *
     * @param msg dialog 文字.
     */
    void onShowDialog(String msg);

    /**
     * 关闭加载动画.
     */
    void onDismissDialog();
}
