/*
 * Picks one promotion view for a goods item by checking the activities in its SpringActivity in a
 * fixed priority order and building the view for the first one present. A spring sale counts only
 * while its expiry is later than the server time in orderTime, so setOrderTime must run before
 * createActivity for goods that carry a spring sale. Null goods, a missing SpringActivity or no
 * matching activity give null, and callers must handle that.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;

import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.GoldActivity;
import com.galvito.pilaipiwang.model.goods.activity.SpringSale;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;

public class ActivityFactory implements IActivityFactory {

    private Context context;
    private OrderTime orderTime;

    public ActivityFactory(Context context) {
        this.context = context;
    }

    /**
     * If a spring sale is present and this was never called, createSpringSaleView reads from a
     * null orderTime and throws NullPointerException.
     */
    public void setOrderTime(OrderTime orderTime) {
        this.orderTime = orderTime;
    }

    @Override
    public BaseActivityView createActivity(Goods goods) {

        BaseActivityView baseActivityView = null;


        if (goods != null && goods.getSpringActivity() != null) {

            SpringActivity springActivity = goods.getSpringActivity();
            SpringSale springSale = springActivity.getSpringSale();
            GoldActivity goldActivity = springActivity.getGoldActivity();


            // An expired spring sale yields no view here, so the later activities are tried.
            if (springSale != null
                    && (baseActivityView = createSpringSaleView(goods, springSale)) != null) {
                // The running spring sale takes priority.
            } else if (springActivity.getTeamSale() != null) {
                baseActivityView = new TeamShopView(context, goods);
            } else if (springActivity.getGoodsPromotion() != null) {
                baseActivityView = new EveryDayGoodsView(context, goods);
            } else if (goldActivity != null) {
                baseActivityView = new GoldActivityView(context, goldActivity);
            } else if (springActivity.getDoubleEleven() != null) {
                baseActivityView = new SingleGranCeremonyView(context, goods);
            } else if (springActivity.getSeasonFashion() != null) {
                baseActivityView = new AutumnNewFashionView(context, goods);
            } else if (springActivity.getClearanceGoods() != null) {
                baseActivityView = new ClearanceGoodsView(context, goods);
            } else if (springActivity.getBrandActivity() != null) {
                // One BrandActivityView class serves both brand and spring-renewal activities; the
                // name string tells it which data and artwork to use.
                baseActivityView = new BrandActivityView(context, goods, "brandActivity");
            } else if (springActivity.getSpringRenewal() != null) {
                baseActivityView = new BrandActivityView(context, goods, "springRenewalActivity");
            }
        }
        return baseActivityView;
    }

    /**
     * Compares the parsed expiry with the server time as the same unit. For example, expTime
     * "5000" with server time 4000 gives diff 1000 and a view, while equal values give null. A
     * non-numeric expTime makes parseLong throw NumberFormatException.
     */
    private BaseActivityView createSpringSaleView(Goods goods, SpringSale springSale) {
        String expTime = springSale.getExpTime();
        long expMillis = Long.parseLong(expTime);
        long serverTime = orderTime.getServerTime();
        long diff = expMillis - serverTime;
        if (diff > 0) {
            return new SpringSaleView(context, goods, orderTime);
        }
        return null;
    }
}
