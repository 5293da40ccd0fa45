/*
 * Integer codes for the bottom bar and its listener: bar types and page types.
 */
package com.galvito.pilaipiwang.ui.view.bottomnavigation;

public class MenuType {
    public static final int NAVIGATION_TYPE_BUYER = 0;
    public static final int NAVIGATION_TYPE_SELLER = 1;
    public static final int NAVIGATION_TYPE_ACTIVITY = 2;
    /**
     * Page codes reuse the numbers of bar codes, so a value means something only within its group;
     * 2 is not a page type.
     */
    public static final int PAGE_TYPE_MAIN = 0;
    public static final int PAGE_TYPE_GOODS_CLASSIFY = 1;
    public static final int PAGE_TYPE_UP_GOODS = 3;
    public static final int PAGE_TYPE_MINE = 4;
    public static final int PAGE_TYPE_SHOP_CAR = 5;
    public static final int PAGE_TYPE_FRAGMENT_IM = 6;
    public static final int PAGE_TYPE_BUYER = 7;
    public static final int PAGE_TYPE_SELLER = 8;
}
