/*
 * Contract for the home screen. The view receives banners, cube entries, a floating ad, live tabs,
 * a background bitmap and a hot live count, and it is told when a refresh completes. The presenter
 * is an abstract BasePresenter typed to that view.
 */
package com.galvito.pilaipiwang.presenter.contract;

import android.graphics.Bitmap;

import com.galvito.pilaipiwang.model.live.LiveNewTab;
import com.galvito.pilaipiwang.model.main.HomeCubeBean;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.presenter.base.BasePresenter;
import com.galvito.pilaipiwang.presenter.base.BaseView;

import java.util.List;

public interface MainHomeContractOld {
    interface View extends BaseView {

        void onShowHotLiveCount(int count);

        /**
         * Takes two CustomerService lists: the hot list first and the newest list second.
         */
        void showSubBannerData(List<CustomerService> hotListBeans, List<CustomerService> newestListBeans);

        void showMainBannerData(List<Banner> bannerBeans);
        void showAppActivityBg(Bitmap bitmap);
        void showCubeData(List<HomeCubeBean> cubeBeans);
        void showFloatAdsView(CustomerService floatAds);
        void onShowLiveTabData(List<LiveNewTab> liveTabData);
        void refreshCompleted();
    }

    /**
     * A subclass gets a BasePresenter typed to this View and must implement all four abstract
     * methods below.
     */
    abstract class Presenter extends BasePresenter<View>{
        public abstract void loadData();
        public abstract void loadLiveData();
        public abstract void cacheMainHomeFloatAdsFlag();
        public abstract void onDestroy();
    }
}
