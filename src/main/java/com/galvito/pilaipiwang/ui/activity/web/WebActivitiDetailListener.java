/*
 * Callbacks that a host screen implements so that JavascriptClickListener can hand back the page
 * actions it cannot complete by itself.
 */
package com.galvito.pilaipiwang.ui.activity.web;

/**
 * <pre>
 *     desc   : 活动详情点击监听
 * </pre>
 */
public interface WebActivitiDetailListener {

    void onSetupTopBarImg(String imgUrl, int type);

    void toBrandBuyer(String brandBuyerId);

    void toLive(String channelId);

    void toLiveList();

    void toClose();

    void toClock(String id, String countDown, String start, String title);

    void toImg();

    void toLoginActivity();

    void toEditGood(String goodsId);
}
