/*
 * Holds two bottom bars, one for buyers and one for sellers, stacked in one FrameLayout, shows one
 * of them at a time, and turns taps into page types for an OnBottomClickListener. switchMenuTheme
 * takes icons from the server, maps their string keys to page types, stores one ThemeItem per page
 * in menuIconMap, and paints each normal image into both bars. Highlighting follows mPageType:
 * swtichByPageType first calls resetStatus to put every mapped icon back to its normal image, then
 * loads the click image for the selected page. Until a theme has been applied, the map is null and
 * no icon is repainted. The badge methods for cart, messages and live counts toggle their text
 * views apart from the theme, and click images are also fetched into an LRU cache keyed by the md5
 * of their URL.
 */
package com.galvito.pilaipiwang.ui.view.bottomnavigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.MenuIcon;
import com.sydato.app.lib.mario.config.SingleConfig;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BottomThemeNavLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Both bars are inflated once in init and stay attached; switchBottomType only changes which
     * one is visible.
     */
    private View buyerBottomView;
    private View sellerBottomView;
    private OnBottomClickListener onBottomClickListener;
    /**
     * The selected page, as a MenuType.PAGE_TYPE_* value; clicks and swtichByPageType write it,
     * and switchBottomBuyerStatus reads it to choose the icon to highlight.
     */
    private int mPageType;
    /**
     * Maps page type to ThemeItem and is replaced on each non-empty switchMenuTheme; it stays null
     * before then, so resetStatus and highlighting do nothing. The upload icon never gets an
     * entry.
     */
    private HashMap<Integer, ThemeItem> menuIconMap;
    private LruCache<String, Bitmap> lruCache;
    /**
     * The upload button of the seller bar, found in initBuyerView; switchMenuTheme paints the
     * publish icon into it.
     */
    private ImageView ivUpload;
    private int[] buyerBottomIds = new int[]{R.id.buyer_btn_new_style, R.id.buyer_btn_live_list, R.id.pipi_btn_im, R.id.btn_shop_car, R.id.buyer_btn_mine};
    private int[] sellerBottomIds = new int[]{R.id.seller_btn_new_style, R.id.seller_btn_live_list, R.id.pipi_btn_seller_im, R.id.seller_btn_mine};

    private View currentBottomView;
    /**
     * The bar type last passed to switchBottomType; it starts at 0, which equals
     * NAVIGATION_TYPE_BUYER, and it decides whether the cart can be highlighted.
     */
    private int mType;

    public BottomThemeNavLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomThemeNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public BottomThemeNavLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The cap and sizeOf both count KiB: 10311680 / 1024 = 10070. A 100x100 bitmap with 400
        // row bytes counts as 400 * 100 / 1024 = 39.
        lruCache = new LruCache<String, Bitmap>(10311680 / 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };

        // Inflated with a null parent and added below. The seller bar is added first, so the buyer
        // bar, added last, draws on top while both are still visible before switchBottomType runs.
        buyerBottomView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation_buyer, null);
        sellerBottomView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation_seller, null);
        addView(sellerBottomView);
        addView(buyerBottomView);
        // Must run after inflation because it looks up children of both bars, not just the buyer
        // bar.
        initBuyerView();

        // The map is still null here, so this only sets mPageType to the main page; icons are
        // repainted once a theme arrives.
        swtichByPageType(MenuType.PAGE_TYPE_MAIN);
    }

    /**
     * Paints a themed icon's URL into one button of the given bar; resetStatus later repaints the
     * same URL when a selection changes.
     */
    private void showThemeImg(String imgUrl, View bottomView, int viewId) {
        ImageView imageView = bottomView.findViewById(viewId);
        ImageUtils.loadImageWithPicasso(getContext(), imageView, imgUrl, 0);
    }

    /**
     * 下载各个主题的图片保存
     */
    private void downloadImage(ArrayList<MenuIcon> menuIcons) {
        // Each icon starts its own asynchronous request. On success the bitmap is stored; a null
        // bitmap or onFail stores nothing, and a repeated URL overwrites the same md5 key.
        if (ArrayUtil.isEmpty(menuIcons)) {
            return;
        }
        for (int i = 0; i < menuIcons.size(); i++) {
            String imageUrl = menuIcons.get(i).getClickImageUrl();
            Mario.with(getContext()).url(imageUrl).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        lruCache.put(StringUtil.md5(imageUrl), bitmap);
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
    }


    /**
     * Applies a theme. An empty list returns early and keeps the previous map and images.
     * Otherwise the map is replaced, not merged, so pages missing from the new list lose their
     * entry while their old images stay on screen.
     */
    public void switchMenuTheme(ArrayList<MenuIcon> menuIcons) {
        if (ArrayUtil.isEmpty(menuIcons)) {
            return;
        }
        downloadImage(menuIcons);
        menuIconMap = new HashMap<>();
        for (int i = 0; i < menuIcons.size(); i++) {
            MenuIcon menuIcon = menuIcons.get(i);
            int key;
            // Server keys become page types; e.g. "live" becomes PAGE_TYPE_GOODS_CLASSIFY (1) and
            // themes the live-list button of both bars. An unknown key gives -1, which no case
            // below matches, so that icon is skipped.
            switch (menuIcon.getKey()) {
                case "index":
                    key = MenuType.PAGE_TYPE_MAIN;
                    break;
                case "publish":
                    key = MenuType.PAGE_TYPE_UP_GOODS;
                    break;
                case "me":
                    key = MenuType.PAGE_TYPE_MINE;
                    break;
                case "cart":
                    key = MenuType.PAGE_TYPE_SHOP_CAR;
                    break;
                case "message":
                    key = MenuType.PAGE_TYPE_FRAGMENT_IM;
                    break;
                case "live":
                    key = MenuType.PAGE_TYPE_GOODS_CLASSIFY;
                    break;
                default:
                    key = -1;
            }
            // If a key appears twice, the later icon replaces the map entry and repaints the same
            // buttons, so the last one in the list wins.
            switch (key) {
                case MenuType.PAGE_TYPE_MAIN:
                    menuIconMap.put(MenuType.PAGE_TYPE_MAIN, new ThemeItem(menuIcon, R.id.buyer_btn_new_style, R.id.seller_btn_new_style, MenuType.PAGE_TYPE_MAIN));
                    showThemeImg(menuIcon.getImageUrl(), buyerBottomView, R.id.buyer_btn_new_style);
                    showThemeImg(menuIcon.getImageUrl(), sellerBottomView, R.id.seller_btn_new_style);
                    break;
                case MenuType.PAGE_TYPE_GOODS_CLASSIFY:
                    menuIconMap.put(MenuType.PAGE_TYPE_GOODS_CLASSIFY, new ThemeItem(menuIcon, R.id.buyer_btn_live_list, R.id.seller_btn_live_list, MenuType.PAGE_TYPE_GOODS_CLASSIFY));
                    showThemeImg(menuIcon.getImageUrl(), buyerBottomView, R.id.buyer_btn_live_list);
                    showThemeImg(menuIcon.getImageUrl(), sellerBottomView, R.id.seller_btn_live_list);
                    break;
                case MenuType.PAGE_TYPE_SHOP_CAR:
                    // 购物车只在买家底部栏
                    menuIconMap.put(MenuType.PAGE_TYPE_SHOP_CAR, new ThemeItem(menuIcon, R.id.btn_shop_car, 0, MenuType.PAGE_TYPE_SHOP_CAR));
                    showThemeImg(menuIcon.getImageUrl(), buyerBottomView, R.id.btn_shop_car);
                    break;
                case MenuType.PAGE_TYPE_MINE:
                    menuIconMap.put(MenuType.PAGE_TYPE_MINE, new ThemeItem(menuIcon, R.id.buyer_btn_mine, R.id.seller_btn_mine, MenuType.PAGE_TYPE_MINE));
                    showThemeImg(menuIcon.getImageUrl(), buyerBottomView, R.id.buyer_btn_mine);
                    showThemeImg(menuIcon.getImageUrl(), sellerBottomView, R.id.seller_btn_mine);
                    break;
                case MenuType.PAGE_TYPE_UP_GOODS:
                    // The upload button gets its image but no map entry, so it is never reset or
                    // highlighted.
                    ImageUtils.loadImageWithPicasso(getContext(), ivUpload, menuIcon.getImageUrl(), 0);
                    break;
                case MenuType.PAGE_TYPE_FRAGMENT_IM:
                    menuIconMap.put(MenuType.PAGE_TYPE_FRAGMENT_IM, new ThemeItem(menuIcon, R.id.pipi_btn_im, R.id.pipi_btn_seller_im, MenuType.PAGE_TYPE_FRAGMENT_IM));
                    showThemeImg(menuIcon.getImageUrl(), buyerBottomView, R.id.pipi_btn_im);
                    showThemeImg(menuIcon.getImageUrl(), sellerBottomView, R.id.pipi_btn_seller_im);
                    break;
            }
        }

        // Refreshes the highlight for the page already selected; swtichByPageType runs resetStatus
        // again itself. If only publish or unknown keys came in, the map is empty and nothing is
        // repainted.
        if (menuIconMap != null && menuIconMap.size() > 0) {
            resetStatus();
            swtichByPageType(mPageType);
        }
    }


    /**
     * 显示购物车数量
     */
    public void showShopCarCount(int count) {
        View buyerDotLayout = buyerBottomView.findViewById(R.id.dot_layout);
        TextView buyerDotCount = buyerBottomView.findViewById(R.id.dot_count);
        // Only the buyer bar has the cart badge. Exactly 0 hides it; any other value, negative
        // ones included, is shown as text, e.g. 3 shows "3".
        if (count == 0) {
            buyerDotLayout.setVisibility(GONE);
            buyerDotCount.setVisibility(GONE);
        } else {
            buyerDotLayout.setVisibility(VISIBLE);
            buyerDotCount.setVisibility(VISIBLE);
            buyerDotCount.setText(String.valueOf(count));
        }
    }

    /**
     * 显示聊天消息数量
     */
    public void showIMCount(int count) {
        TextView buyerIMCount = buyerBottomView.findViewById(R.id.tv_im_count);
        TextView sellerIMCount = sellerBottomView.findViewById(R.id.tv_im_count);
        // Both bars use the id tv_im_count, each looked up in its own bar; zero or a negative
        // count hides both badges.
        if (count > 0) {
            buyerIMCount.setVisibility(VISIBLE);
            buyerIMCount.setText(String.valueOf(count));
            sellerIMCount.setVisibility(VISIBLE);
            sellerIMCount.setText(String.valueOf(count));
        } else {
            buyerIMCount.setVisibility(GONE);
            sellerIMCount.setVisibility(GONE);
        }
    }

    /**
     * 直播间人数
     */
    public void showLiveCount(int count) {
        TextView buyerIMCount = buyerBottomView.findViewById(R.id.tv_home_hot_live_count);
        TextView sellerIMCount = sellerBottomView.findViewById(R.id.tv_home_hot_live_count);
        // Counts up to 6 stay hidden: 6 hides both badges, while 7 shows "7" in each.
        if (count > 6) {
            buyerIMCount.setVisibility(VISIBLE);
            buyerIMCount.setText(String.valueOf(count));
            sellerIMCount.setVisibility(VISIBLE);
            sellerIMCount.setText(String.valueOf(count));
        } else {
            buyerIMCount.setVisibility(GONE);
            sellerIMCount.setVisibility(GONE);
        }
    }


    public void switchBottomType(int type) {
        mType = type;
        // Other values, such as NAVIGATION_TYPE_ACTIVITY, still set mType but leave visibility and
        // currentBottomView unchanged.
        switch (type) {
            case MenuType.NAVIGATION_TYPE_BUYER:
                buyerBottomView.setVisibility(VISIBLE);
                sellerBottomView.setVisibility(GONE);
                currentBottomView = buyerBottomView;
                break;
            case MenuType.NAVIGATION_TYPE_SELLER:
                buyerBottomView.setVisibility(GONE);
                sellerBottomView.setVisibility(VISIBLE);
                currentBottomView = sellerBottomView;
                break;
        }
    }


    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }

    /**
     * Makes this view the click handler for each button onClick handles; the cart button exists
     * only in the buyer bar and the upload button only in the seller bar.
     */
    private void initBuyerView() {
        if (buyerBottomView != null) {
            buyerBottomView.findViewById(R.id.buyer_btn_new_style).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.buyer_btn_live_list).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.btn_shop_car).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.pipi_btn_im).setOnClickListener(this);
            buyerBottomView.findViewById(R.id.buyer_btn_mine).setOnClickListener(this);
        }
        if (sellerBottomView != null) {
            sellerBottomView.findViewById(R.id.seller_btn_new_style).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.seller_btn_live_list).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.seller_btn_up_goods).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.pipi_btn_seller_im).setOnClickListener(this);
            sellerBottomView.findViewById(R.id.seller_btn_mine).setOnClickListener(this);
            ivUpload = sellerBottomView.findViewById(R.id.btnUp);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is only tracked; mPageType and the highlight do not change.
        if (onBottomClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.buyer_btn_new_style:
            case R.id.seller_btn_new_style:
                mPageType = MenuType.PAGE_TYPE_MAIN;
                onBottomClickListener.onSwitchPage(MenuType.PAGE_TYPE_MAIN);
                break;
            case R.id.buyer_btn_live_list:
            case R.id.seller_btn_live_list:
                mPageType = MenuType.PAGE_TYPE_GOODS_CLASSIFY;
                onBottomClickListener.onSwitchPage(MenuType.PAGE_TYPE_GOODS_CLASSIFY);
                break;
            case R.id.btn_shop_car:
                mPageType = MenuType.PAGE_TYPE_SHOP_CAR;
                onBottomClickListener.onSwitchPage(MenuType.PAGE_TYPE_SHOP_CAR);
                break;
            case R.id.pipi_btn_im:
            case R.id.pipi_btn_seller_im:

                // By the listener's contract, true means not logged in: the tap is tracked, and
                // the message page is neither selected nor highlighted.
                if (onBottomClickListener.requestLoginState()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mPageType = MenuType.PAGE_TYPE_FRAGMENT_IM;
                onBottomClickListener.onSwitchPage(MenuType.PAGE_TYPE_FRAGMENT_IM);
                break;
            case R.id.buyer_btn_mine:
            case R.id.seller_btn_mine:
                mPageType = MenuType.PAGE_TYPE_MINE;
                onBottomClickListener.onSwitchPage(MenuType.PAGE_TYPE_MINE);
                break;
            // Upload leaves mPageType unchanged, so the refresh below highlights the page that was
            // already selected.
            case R.id.seller_btn_up_goods:
                //一键上货
                onBottomClickListener.onUpGoods();
                break;
        }
        // Highlights only once a theme is loaded; without one, mPageType is still recorded, and a
        // later switchMenuTheme refreshes from it.
        if (menuIconMap != null && menuIconMap.size() > 0) {
            swtichByPageType(mPageType);
        }
        // Every path ends in this tracking call, including the early returns above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Used from outside and from within. resetStatus must run first so the previous page's icon
     * goes back to its normal image before the new page gets its click image.
     */
    public void swtichByPageType(int pageType) {
        resetStatus();
        mPageType = pageType;
        // The ids passed below are only compared with -1. switchBottomBuyerStatus takes its views
        // from the ThemeItem for mPageType, so both calls in a case paint the same icons. The cart
        // is highlighted only while mType is buyer; upload and unknown types highlight nothing.
        switch (pageType) {
            case MenuType.PAGE_TYPE_MAIN:
                switchBottomBuyerStatus(R.id.buyer_btn_new_style);
                switchBottomBuyerStatus(R.id.seller_btn_new_style);
                break;
            case MenuType.PAGE_TYPE_SHOP_CAR:
                if (mType == MenuType.NAVIGATION_TYPE_BUYER) {
                    switchBottomBuyerStatus(R.id.rl_shop_car);
                }
                break;
            case MenuType.PAGE_TYPE_GOODS_CLASSIFY:
                switchBottomBuyerStatus(R.id.buyer_btn_live_list);
                switchBottomBuyerStatus(R.id.seller_btn_live_list);
                break;
            case MenuType.PAGE_TYPE_FRAGMENT_IM:
                switchBottomBuyerStatus(R.id.pipi_btn_im);
                switchBottomBuyerStatus(R.id.pipi_btn_seller_im);
                break;
            case MenuType.PAGE_TYPE_MINE:
                switchBottomBuyerStatus(R.id.buyer_btn_mine);
                switchBottomBuyerStatus(R.id.seller_btn_mine);
                break;
        }
    }


    /**
     * Lookups are null-checked, so an id that no view in that bar carries is skipped.
     */
    private void resetStatus() {
        if (menuIconMap != null && menuIconMap.size() > 0) {
            Iterator<Map.Entry<Integer, ThemeItem>> iterator = menuIconMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ThemeItem> entry = iterator.next();
                ThemeItem themeItem = entry.getValue();
                ImageView buyer = buyerBottomView.findViewById(themeItem.buyerViewId);
                ImageView seller = sellerBottomView.findViewById(themeItem.sellerViewId);
                if (buyer != null) {
                    ImageUtils.loadImageWithPicasso(getContext(), buyer, themeItem.menuIcon.getImageUrl(), 0);
                }
                if (seller != null) {
                    ImageUtils.loadImageWithPicasso(getContext(), seller, themeItem.menuIcon.getImageUrl(), 0);
                }
            }
        }
    }


    /**
     * Loads the click image of the ThemeItem for mPageType into both bars. It returns without
     * change when there is no theme or no entry for that page, e.g. the cart before a cart icon
     * was received.
     */
    private void switchBottomBuyerStatus(int id) {
        if (id == -1) {
            return;
        }
        if (menuIconMap == null) {
            return;
        }
        ThemeItem themeItem = menuIconMap.get(mPageType);
        if (themeItem == null) {
            return;
        }
        ImageView buyer = buyerBottomView.findViewById(themeItem.buyerViewId);
        ImageView seller = sellerBottomView.findViewById(themeItem.sellerViewId);

        if (buyer != null) {
            ImageUtils.loadImageWithPicasso(getContext(), buyer, themeItem.menuIcon.getClickImageUrl(), 0);
        }
        if (seller != null) {
            ImageUtils.loadImageWithPicasso(getContext(), seller, themeItem.menuIcon.getClickImageUrl(), 0);
        }
    }

    /**
     * Pairs one theme icon with the button ids it paints in the buyer and seller bars and with its
     * page type; the cart entry uses 0 as seller id, since the seller bar has no cart button.
     */
    public static class ThemeItem {
        public MenuIcon menuIcon;
        public int buyerViewId;
        public int sellerViewId;
        public int pageType;

        public ThemeItem(MenuIcon menuIcon, int buyerViewId, int sellerViewId, int pageType) {
            this.menuIcon = menuIcon;
            this.buyerViewId = buyerViewId;
            this.sellerViewId = sellerViewId;
            this.pageType = pageType;
        }
    }
}
