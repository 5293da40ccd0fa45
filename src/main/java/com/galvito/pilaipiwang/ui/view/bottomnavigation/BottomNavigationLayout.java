/*
 * A bottom navigation bar that stacks a buyer bar and a seller bar in one FrameLayout and shows
 * one of them, or hides both behind a theme bar built from a menu icon list. Badge counts, the
 * buyer or seller mode and the selected page are kept in fields, so that a theme bar created later
 * can be brought to the same state. Each setter also forwards its value to the theme bar once one
 * exists. A click maps the tapped view's id to a page number, passes it to the listener, and then
 * highlights the matching tab through swtichByPageType. That method picks buyer or seller ids from
 * mType and searches currentBottomView, so switchBottomType must run before any highlighting.
 */
package com.galvito.pilaipiwang.ui.view.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.MenuIcon;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class BottomNavigationLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Receives page switches, upload requests and login checks; while null, clicks are only
     * tracked and change nothing.
     */
    private OnBottomClickListener onBottomClickListener;

    /**
     * Page number chosen in onClick: 0 new style, 1 live list, 4 mine, 5 shop car, 6 IM; the
     * seller upload button leaves it as it was.
     */
    private int mPageType;

    /**
     * 0 selects the buyer bar and 1 the seller bar; swtichByPageType highlights nothing for any
     * other value.
     */
    private int mType;

    /**
     * The three counts are cached so showActivityTheme can replay them onto a newly built theme
     * bar.
     */
    private int liveCount;

    private int shopCarCount;

    private int shopIMCount;

    private View buyerBottomView;

    private View sellerBottomView;

    /**
     * The bar whose tabs get the selected state; switchBottomType sets it together with mType.
     */
    private View currentBottomView;

    /**
     * Stays null until showActivityTheme receives a non-empty list.
     */
    private BottomThemeNavLayout themeNavLayout;

    /**
     * When false, clicks are tracked but not forwarded and the highlight does not move.
     */
    private boolean isSwitch = true;

    /*********** 买家底部id *********/
    private int[] buyerBottomIds = new int[]{
            R.id.buyer_btn_new_style,
            R.id.buyer_btn_live_list,
            R.id.pipi_btn_im,
            R.id.rl_shop_car,
            R.id.buyer_btn_mine};

    /********** 卖家底部id *********/
    private int[] sellerBottomIds = new int[]{
            R.id.seller_btn_new_style,
            R.id.seller_btn_live_list,
            R.id.pipi_btn_seller_im,
            R.id.seller_btn_mine};

    public BottomNavigationLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both bars are inflated with no parent, so addView attaches each one with the
        // FrameLayout's default layout params.
        buyerBottomView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation_buyer, null);
        sellerBottomView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation_seller, null);
        addView(sellerBottomView);
        // The buyer bar is added last, so it is drawn above the seller bar; only one is visible at
        // a time.
        addView(buyerBottomView);
        initBuyerView();
        // Must run before swtichByPageType, because highlighting searches currentBottomView, which
        // is still null until this call.
        switchBottomType(0);
        swtichByPageType(0);
    }

    // 设置点击时是否切换页面
    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    /**
     * 切换成主题活动底部菜单
     */
    public void showActivityTheme(ArrayList<MenuIcon> iconList) {
        // 如果是空的，就不切换主题
        if (ArrayUtil.isEmpty(iconList) || iconList.size() <= 0) {
            return;
        }
        // Both plain bars are hidden; from here on switchBottomType keeps them hidden while the
        // theme bar exists.
        buyerBottomView.setVisibility(GONE);
        sellerBottomView.setVisibility(GONE);

        themeNavLayout = new BottomThemeNavLayout(getContext());
        // The theme bar gets only the listener held at this moment, so setOnBottomClickListener
        // has to be called before this method.
        themeNavLayout.setOnBottomClickListener(onBottomClickListener);
        themeNavLayout.switchMenuTheme(iconList);
        addView(themeNavLayout);
        // Replaying the cached counts, mode and page makes the new theme bar match what the plain
        // bars showed.
        themeNavLayout.showLiveCount(liveCount);
        themeNavLayout.showShopCarCount(shopCarCount);
        themeNavLayout.showIMCount(shopIMCount);
        themeNavLayout.switchBottomType(mType);
        themeNavLayout.swtichByPageType(mPageType);
    }

    /*********** 显示购物车数量 *********/
    public void showShopCarCount(int count) {
        shopCarCount = count;
        // Only the buyer bar has a shop car badge. A count of 0 hides it, and any other value,
        // negative included, is shown as text: 3 shows "3".
        View dot = buyerBottomView.findViewById(R.id.dot_layout);
        TextView tv = buyerBottomView.findViewById(R.id.dot_count);
        if (count == 0) {
            dot.setVisibility(GONE);
            tv.setVisibility(GONE);
        } else {
            dot.setVisibility(VISIBLE);
            tv.setVisibility(VISIBLE);
            tv.setText(String.valueOf(count));
        }
        if (themeNavLayout != null) {
            themeNavLayout.showShopCarCount(shopCarCount);
        }
    }

    /*********** 显示直播数量 *********/
    public void showLiveCount(int count) {
        liveCount = count;
        TextView buyerCountTV = buyerBottomView.findViewById(R.id.tv_home_hot_live_count);
        TextView sellerCountTV = sellerBottomView.findViewById(R.id.tv_home_hot_live_count);
        // The live badge appears only above 6, so a count of 6 hides it and 7 shows "7". Both bars
        // use the same view id, so each bar is searched on its own.
        if (count > 6) {
            buyerCountTV.setVisibility(VISIBLE);
            buyerCountTV.setText(String.valueOf(count));
            sellerCountTV.setVisibility(VISIBLE);
            sellerCountTV.setText(String.valueOf(count));
        } else {
            buyerCountTV.setVisibility(GONE);
            sellerCountTV.setVisibility(GONE);
        }
        if (themeNavLayout != null) {
            themeNavLayout.showLiveCount(liveCount);
        }
    }

    /************ 显示IM数量 ***********/
    public void showIMCount(int count) {
        shopIMCount = count;
        TextView buyerIM = buyerBottomView.findViewById(R.id.tv_im_count);
        TextView sellerIM = sellerBottomView.findViewById(R.id.tv_im_count);
        // Any positive count shows the IM badge in both bars; 0 or a negative count hides it.
        if (count > 0) {
            buyerIM.setVisibility(VISIBLE);
            buyerIM.setText(String.valueOf(count));
            sellerIM.setVisibility(VISIBLE);
            sellerIM.setText(String.valueOf(count));
        } else {
            buyerIM.setVisibility(GONE);
            sellerIM.setVisibility(GONE);
        }
        if (themeNavLayout != null) {
            themeNavLayout.showIMCount(shopIMCount);
        }
    }

    /********  切换买家、卖家 ********/
    public void switchBottomType(int type) {
        mType = type;
        // Any other type stores mType but keeps the previous bar and currentBottomView.
        switch (type) {
            case 0:
                buyerBottomView.setVisibility(VISIBLE);
                sellerBottomView.setVisibility(GONE);
                currentBottomView = buyerBottomView;
                break;
            case 1:
                buyerBottomView.setVisibility(GONE);
                sellerBottomView.setVisibility(VISIBLE);
                currentBottomView = sellerBottomView;
                break;
        }
        if (themeNavLayout != null) {
            // The theme bar stands in for the plain bars, which stay hidden under it.
            currentBottomView.setVisibility(GONE);
            themeNavLayout.switchBottomType(type);
        }
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }

    /**
     * Despite the name, this wires the clicks of both bars, including the seller upload button,
     * which has no buyer counterpart.
     */
    private void initBuyerView() {
        if (buyerBottomView != null) {
            buyerBottomView.findViewById(R.id.buyer_btn_new_style).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.buyer_btn_live_list).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.pipi_btn_im).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.rl_shop_car).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.buyer_btn_mine).setOnClickListener(this);
        }
        if (sellerBottomView != null) {
            sellerBottomView.findViewById(R.id.seller_btn_new_style).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.seller_btn_live_list).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.seller_btn_up_goods).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.pipi_btn_seller_im).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.seller_btn_mine).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Every return path still reports the click to SensorsDataAutoTrackHelper, just as the
        // normal path does at the end.
        if (onBottomClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (!isSwitch) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.buyer_btn_new_style:
            case R.id.seller_btn_new_style:
                mPageType = 0;
                onBottomClickListener.onSwitchPage(mPageType);
                break;
            case R.id.buyer_btn_live_list:
            case R.id.seller_btn_live_list:
                mPageType = 1;
                onBottomClickListener.onSwitchPage(mPageType);
                break;
            case R.id.rl_shop_car:
                mPageType = 5;
                onBottomClickListener.onSwitchPage(mPageType);
                break;
            case R.id.buyer_btn_mine:
            case R.id.seller_btn_mine:
                mPageType = 4;
                onBottomClickListener.onSwitchPage(mPageType);
                break;
            case R.id.pipi_btn_im:
            case R.id.pipi_btn_seller_im:
                // When requestLoginState returns true, the IM page is not opened and mPageType and
                // the highlight stay as they were.
                if (onBottomClickListener.requestLoginState()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                mPageType = 6;
                onBottomClickListener.onSwitchPage(mPageType);
                break;
            // Upload is an action, not a page, so mPageType keeps its old value and the call below
            // only reapplies the current highlight.
            case R.id.seller_btn_up_goods:
                onBottomClickListener.onUpGoods();
                break;
        }
        // The highlight is updated after the listener is told, using whatever page number the
        // switch left in mPageType.
        swtichByPageType(mPageType);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /******* 根据页面定位切换主题底部菜单 *******/
    public void swtichByPageType(int type) {
        // An unknown type is still stored and passed to the theme bar, but no tab in the plain
        // bars changes.
        mPageType = type;
        switch (type) {
            case 0:
                if (mType == 0) {
                    switchBottomBuyerStatus(R.id.buyer_btn_new_style);
                } else if (mType == 1) {
                    switchBottomSellerStatus(R.id.seller_btn_new_style);
                }
                break;
            case 1:
                if (mType == 0) {
                    switchBottomBuyerStatus(R.id.buyer_btn_live_list);
                } else if (mType == 1) {
                    switchBottomSellerStatus(R.id.seller_btn_live_list);
                }
                break;
            case 4:
                if (mType == 0) {
                    switchBottomBuyerStatus(R.id.buyer_btn_mine);
                } else if (mType == 1) {
                    switchBottomSellerStatus(R.id.seller_btn_mine);
                }
                break;
            // The shop car tab exists only in the buyer bar, so in seller mode page 5 changes no
            // highlight.
            case 5:
                if (mType == 0) {
                    switchBottomBuyerStatus(R.id.rl_shop_car);
                }
                break;
            case 6:
                if (mType == 0) {
                    switchBottomBuyerStatus(R.id.pipi_btn_im);
                } else if (mType == 1) {
                    switchBottomSellerStatus(R.id.pipi_btn_seller_im);
                }
                break;
        }
        if (themeNavLayout != null) {
            themeNavLayout.swtichByPageType(mPageType);
        }
    }

    /**
     * 选中买家底部中指定id的控件，其余取消选中
     */
    private void switchBottomBuyerStatus(int viewId) {
        // A viewId of -1 leaves every tab's selected state untouched.
        if (viewId == -1) {
            return;
        }

        for (int i = 0; i < buyerBottomIds.length; i++) {
            // All five buyer ids are looked up in currentBottomView, so the buyer bar must be
            // current. For example, selecting rl_shop_car marks it and deselects the other four.
            View bView = currentBottomView.findViewById(buyerBottomIds[i]);
            if (bView.getId() == viewId) {
                bView.setSelected(true);
            } else {
                bView.setSelected(false);
            }
        }
    }

    /**
     * 选中卖家底部中指定id的控件，其余取消选中
     */
    private void switchBottomSellerStatus(int viewId) {
        if (viewId == -1) {
            return;
        }

        for (int i = 0; i < sellerBottomIds.length; i++) {
            // sellerBottomIds leaves out seller_btn_up_goods, so that button never gets or loses
            // the selected state here.
            View bView = currentBottomView.findViewById(sellerBottomIds[i]);
            if (bView.getId() == viewId) {
                bView.setSelected(true);
            } else {
                bView.setSelected(false);
            }
        }
    }

}
