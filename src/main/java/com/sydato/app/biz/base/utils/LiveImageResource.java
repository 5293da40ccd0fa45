/*
 * Maps level, rank and store-tier strings to drawable resource ids, and fetches identity badge
 * bitmaps from an image cache. Each lookup table is a static HashMap that is built by the first
 * call needing it and kept for the life of the process. getImageRes picks the super-VIP table or
 * the platform level table based on the vip type. Level lookups return null for an unknown key,
 * while getStoreLevel and getLiveListRank return 0 instead.
 */
package com.sydato.app.biz.base.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sydato.app.biz.base.R;
import com.sydato.app.bundle.cache.ImageCacheManager;

import java.util.HashMap;

public class LiveImageResource {

    /**
     * Platform level table with keys "1" to "10" plus "ugrade", filled lazily by
     * getPlatformLevelDrawableRes.
     */
    private static HashMap<String, Integer> vipRes;

    private static HashMap<String, Integer> liveListRankRes;
    private static HashMap<String, Integer> storeLevelIdentifyRes;
    private static HashMap<String, Integer> superVIP;

    public static Integer getPlatformLevelDrawableRes(String level) {
        return getPlatformLevelDrawableRes(level, false);
    }

    /**
     * Returns the drawable id for a platform level string, or null when the key is absent. With
     * isHideSmallLevel set, levels "1" and "2" return null before the table is touched, so callers
     * show no badge for them.
     */
    public static Integer getPlatformLevelDrawableRes(String level, boolean isHideSmallLevel) {

        if (isHideSmallLevel && ("1".equals(level) || "2".equals(level))) {
            return null;
        } else {
            // The null check builds the table once, and later calls reuse it.
            if (vipRes == null) {
                vipRes = new HashMap<>();
                vipRes.put("ugrade", R.drawable.icon_live_level_ugrade);
                vipRes.put("1", R.drawable.icon_live_level_1);
                vipRes.put("2", R.drawable.icon_live_level_2);
                vipRes.put("3", R.drawable.icon_live_level_3);
                vipRes.put("4", R.drawable.icon_live_level_4);
                vipRes.put("5", R.drawable.icon_live_level_5);
                vipRes.put("6", R.drawable.icon_live_level_6);
                vipRes.put("7", R.drawable.icon_live_level_7);
                vipRes.put("8", R.drawable.icon_live_level_8);
                vipRes.put("9", R.drawable.icon_live_level_9);
                vipRes.put("10", R.drawable.icon_live_level_10);
            }

            // Example: "3" gives icon_live_level_3, while "11" or null gives null, since a HashMap
            // lookup of a missing or null key returns null.
            return vipRes.get(level);
        }
    }


    /**
     * Only levels "3" to "10" have super-VIP art, so any other key returns null.
     */
    public final static Integer getSuperVipRes(String level) {
        if (superVIP == null) {
            superVIP = new HashMap<>();
            superVIP.put("3", R.drawable.icon_live_level_sup_vip_3);
            superVIP.put("4", R.drawable.icon_live_level_sup_vip_4);
            superVIP.put("5", R.drawable.icon_live_level_sup_vip_5);
            superVIP.put("6", R.drawable.icon_live_level_sup_vip_6);
            superVIP.put("7", R.drawable.icon_live_level_sup_vip_7);
            superVIP.put("8", R.drawable.icon_live_level_sup_vip_8);
            superVIP.put("9", R.drawable.icon_live_level_sup_vip_9);
            superVIP.put("10", R.drawable.icon_live_level_sup_vip_10);
        }
        return superVIP.get(level);
    }

    /**
     * Returns the bitmap for url from the USER_IDENTIFY cache. Any exception from the lookup is
     * swallowed, so the caller only has to handle null.
     */
    public final static Bitmap getIdentifyRes(String url) {
        Bitmap res = null;
        try {
            res = ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.USER_IDENTIFY, url);
        } catch (Exception e) {

        }
        return res;
    }


    /**
     * Chooses a user badge. vipType "1" uses the super-VIP table and falls back to the small
     * super-VIP icon, so that branch never returns null. Any other value, including null or empty
     * (treated as "0"), uses the platform table with levels 1 and 2 hidden. Example: level "2"
     * with vipType "1" gives icon_live_level_sup_vip_small, and with vipType "0" gives null.
     */
    public final static Integer getImageRes(String level, String vipType) {
        if (TextUtils.isEmpty(vipType)) {
            vipType = "0";
        }

        if (vipType.equals("1")) {
            Integer superVipRes = getSuperVipRes(level);
            if (superVipRes == null) {
                superVipRes = R.drawable.icon_live_level_sup_vip_small;
            }
            return superVipRes;
        } else {
            return getPlatformLevelDrawableRes(level, true);
        }
    }

    /**
     * Maps a store tier label to its icon. Nine labels ending in 1, 2 or 3 cover the level1 to
     * level3 icons, and one more label maps to level4_1.
     */
    public final static Integer getStoreLevel(String level) {
        if (storeLevelIdentifyRes == null) {
            storeLevelIdentifyRes = new HashMap<>();
            storeLevelIdentifyRes.put("新粉1", R.drawable.icon_store_level1_1);
            storeLevelIdentifyRes.put("新粉2", R.drawable.icon_store_level1_2);
            storeLevelIdentifyRes.put("新粉3", R.drawable.icon_store_level1_3);
            storeLevelIdentifyRes.put("铁粉1", R.drawable.icon_store_level2_1);
            storeLevelIdentifyRes.put("铁粉2", R.drawable.icon_store_level2_2);
            storeLevelIdentifyRes.put("铁粉3", R.drawable.icon_store_level2_3);
            storeLevelIdentifyRes.put("钻粉1", R.drawable.icon_store_level3_1);
            storeLevelIdentifyRes.put("钻粉2", R.drawable.icon_store_level3_2);
            storeLevelIdentifyRes.put("钻粉3", R.drawable.icon_store_level3_3);
            storeLevelIdentifyRes.put("挚爱", R.drawable.icon_store_level4_1);
        }

        Integer res = storeLevelIdentifyRes.get(level);
        // Unknown labels return 0 rather than null, so callers must treat 0 as no image.
        return res == null ? 0 : res;
    }

    /**
     * Ranks "1" to "10" map to board images, and any other rank gives 0.
     */
    public final static Integer getLiveListRank(String rank) {
        if (liveListRankRes == null) {
            liveListRankRes = new HashMap<>();
            liveListRankRes.put("1", R.drawable.ic_live_room_board01);
            liveListRankRes.put("2", R.drawable.ic_live_room_board02);
            liveListRankRes.put("3", R.drawable.ic_live_room_board03);
            liveListRankRes.put("4", R.drawable.ic_live_room_board04);
            liveListRankRes.put("5", R.drawable.ic_live_room_board05);
            liveListRankRes.put("6", R.drawable.ic_live_room_board06);
            liveListRankRes.put("7", R.drawable.ic_live_room_board07);
            liveListRankRes.put("8", R.drawable.ic_live_room_board08);
            liveListRankRes.put("9", R.drawable.ic_live_room_board09);
            liveListRankRes.put("10", R.drawable.ic_live_room_board10);
        }

        Integer res = liveListRankRes.get(rank);
        return res == null ? 0 : res;
    }
}
