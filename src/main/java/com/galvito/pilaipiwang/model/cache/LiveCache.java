/*
 * Keeps live-room values in the ACache file play_live: a three-day banner marker and, for each
 * user, a Gson JSON list of share coupon ids kept for thirty minutes. Both coupon methods build
 * the key share_coupon_id_ plus the user id, so the list one writes is the list the other reads.
 */
package com.galvito.pilaipiwang.model.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.bundle.account.model.User;

import java.util.ArrayList;
import java.util.List;

public class LiveCache {
	public static final String FILE_CACHE_NAME = "play_live";
	/** banner数据缓存key */
	private static final String CACHE_FIELD_BANNER_DATA = "live_banner";
	private static final String CACHE_FIELD_SHARE_COUPON_PRETEXT = "share_coupon_id_";
	public static String getBannerData(Context context) {
		ACache ck = ACache.get(context, FILE_CACHE_NAME);
		return ck.getAsString(CACHE_FIELD_BANNER_DATA);
	}

	/**
	 * 保存首页轮播图数据
	 *
	 * @param context
	 */
	public static void saveBannerData(Context context) {
		ACache ck = ACache.get(context, FILE_CACHE_NAME);
		// Stores the fixed text three_day, not the banner content, for 3*24*60*60 = 259200
		// seconds.
		ck.put(CACHE_FIELD_BANNER_DATA, "three_day", 3 * 24 * 60 * 60);
	}

	/**
	 * 保存用户领取过的id
	 * @param mContext
	 * @param user
	 * @param couponListId
	 */
	public static void saveShareCouponInfo(Context mContext, User user, String couponListId){
		// The local variable has the class's name, so ACache.get is a static call through a null
		// variable, which Java resolves by type without dereferencing the variable.
		ACache ACache=null;
		ACache = ACache.get(mContext, FILE_CACHE_NAME);
		if(user!=null&&!TextUtils.isEmpty(couponListId)){
			String key = CACHE_FIELD_SHARE_COUPON_PRETEXT + user.getUserId();
			Gson gson = new Gson();
			String receiveIds = ACache.getAsString(key);
			List<String>receiveIdList = new ArrayList<>();
			if(!TextUtils.isEmpty(receiveIds)){
				try{
					receiveIdList = gson.fromJson(receiveIds, new TypeToken<ArrayList<String>>(){}.getType());
					// Removing before adding keeps each id once and moves a repeated id to the
					// end. If parsing throws, the list stays empty and only the new id is written.
					receiveIdList.remove(couponListId);
				}catch (Exception e){}
			}
			receiveIdList.add(couponListId);
			ACache.put(key, gson.toJson(receiveIdList), 30 * 60);
		}
	}

	/**
	 * 判断用户本场是否可领取改id
	 * @param mContext
	 * @param user
	 * @param couponListId
	 * @return
	 */
	public static boolean isCanGetShareCoupon(Context mContext, User user, String couponListId){
		ACache ACache=null;
		ACache = ACache.get(mContext, FILE_CACHE_NAME);
		if(user!=null&&!TextUtils.isEmpty(couponListId)){
			String key = CACHE_FIELD_SHARE_COUPON_PRETEXT + user.getUserId();
			Gson gson = new Gson();
			String receiveIds = ACache.getAsString(key);
			List<String>receiveIdList;
			if(!TextUtils.isEmpty(receiveIds)) {
				try {
					receiveIdList = gson.fromJson(receiveIds, new TypeToken<ArrayList<String>>() {}.getType());
					if(receiveIdList.contains(couponListId)){
						// Returns true only when the id is already in this user's stored list. A
						// missing or unparsable entry, a null user or an empty id all lead to
						// false.
						return true;
					}
				} catch (Exception e) {}
			}
		}
		return false;
	}
}
