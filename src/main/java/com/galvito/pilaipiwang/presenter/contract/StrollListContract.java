/*
 * Contract for a paged stroll list. The presenter loads a given page for a category and stroll
 * type, and the view shows a first or further page, an empty or error state, or opens a live
 * stream or a stroll video list.
 */
package com.galvito.pilaipiwang.presenter.contract;

import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.main.MainPageModel;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.galvito.pilaipiwang.model.user.StrollCateNew;
import com.galvito.pilaipiwang.presenter.base.BaseView;

import java.util.ArrayList;

public interface StrollListContract {

    interface View extends BaseView {

        void showData(ArrayList<MainPageModel> strollCateNews);

        void showEmptyView();

        void showMoreData(ArrayList<MainPageModel> strollCateNews);

        void showError(String msg);

        void toPlayLive( Live talentLive);

        void toStrollVideoList(TalentStroll talentStroll);
    }

    interface Presenter {

        /**
         * The page number is passed in by the caller, so the presenter does not track paging here.
         */
        void loadData(int page, StrollCateNew categoryModel, String strollType);

        void loadMoreData(int page, StrollCateNew categoryModel, String strollType);
    }
}
