package com.galvito.pilaipiwang.model.newstyle;

/**
 * 新版首页监听
 */
public interface NewStyleListener {

    /**
     * 获取当前推荐页码
     */
    int getCurrentRecommendPage();

}
