/*
 * Contract for the main screen view, which receives the bottom menu icons and the shopping cart
 * item count.
 */
package com.galvito.pilaipiwang.presenter.contract;

import com.galvito.pilaipiwang.model.main.MenuIcon;
import com.galvito.pilaipiwang.presenter.base.BaseView;

import java.util.ArrayList;

public interface MainContract {
    interface View extends BaseView{
        void switchActivitBottom(ArrayList<MenuIcon> menus);
        void showShopCarCount(int count);
    }
}
