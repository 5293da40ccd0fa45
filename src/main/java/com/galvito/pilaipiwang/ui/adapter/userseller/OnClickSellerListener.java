/*
 * Declares the callbacks that the seller centre's entries raise in their host, one per entry such
 * as entering the store, stock, statistics, live streaming, rules and signing. The stock,
 * tip-setting and factory-setting callbacks also receive the tapped SellerUserInfo.Menu, so the
 * host can act on that entry's data.
 */
package com.galvito.pilaipiwang.ui.adapter.userseller;

import com.galvito.pilaipiwang.model.user.SellerUserInfo;

public interface OnClickSellerListener {
        /**
         * 点击进店
         * */
       void onClickStarte();
        /**
         * 点击仓库
         * */
       void onClickStock(SellerUserInfo.Menu menu);
        /**
         * 店铺管理
         * */
        void onClickStoreManage();
        /**
         * 点击发布资讯
         * */
       void onClickPublishConsult();
        /**
         * 点击我要直播
         * */
       void onClickGoLive();
        /**
         * 点击统计
         * */
       void onClickIncome();
       /**
         * 点击违规反馈
         * */
       void onClickRuleFeedback();
       /**
         * 点击平台规则
         * */
       void onClickPlatformRule();
       /**
         * 点击提点设置
         * */
       void onClickTipMapManage(SellerUserInfo.Menu menu);
       /**
         * 点击工厂设置
         * */
       void onClickFactoryManage(SellerUserInfo.Menu menu);
       /**
         * 点击签约管理
         * */
       void onClickSignManage();
       /**
         * 点击仲裁提醒
         * */
       void onClickArbitrationRemind();
       /**
         * 点击应急预案
         * */
       void onClickEmergence();
    /**
     * 点击手机直播
     * */
    void onClickPhoneLive();

    /**
     * 点击PC直播
     * */
    void onClickPcLive();
    }
