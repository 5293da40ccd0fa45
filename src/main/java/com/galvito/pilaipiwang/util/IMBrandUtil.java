/*
 * Reports the device maker by comparing the given names, ignoring case, with Build.MANUFACTURER
 * and Build.BRAND; a match on either counts.
 */
package com.galvito.pilaipiwang.util;

import android.os.Build;

/**
 * The phone maker, for choosing its push channel.
 */
public class IMBrandUtil {

	public static boolean isBrandXiaoMi() {
		return is("xiaomi") || is("redmi");
	}

	public static boolean isBrandHuawei() {
		return is("huawei") || is("honor");
	}

	public static boolean isBrandMeizu() {
		return is("meizu");
	}

	public static boolean isBrandOppo() {
		return is("oppo") || is("realme") || is("oneplus");
	}

	public static boolean isBrandVivo() {
		return is("vivo");
	}

	private static boolean is(String brand) {
		// The brand literal is the receiver, so a null Build field gives false instead of
		// throwing.
		return brand.equalsIgnoreCase(Build.MANUFACTURER) || brand.equalsIgnoreCase(Build.BRAND);
	}
}
