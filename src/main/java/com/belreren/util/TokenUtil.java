/*
 * Combines a time string and a token into one string and returns null when either one is empty.
 */
package com.belreren.util;

import android.text.TextUtils;

public class TokenUtil {

	public static final String createWatermak(String curtime, String token) {
		if (TextUtils.isEmpty(curtime)) {
			return null;
		}
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		StringBuffer curTimeSb = new StringBuffer(curtime);
		StringBuffer tokenSb = new StringBuffer(token);
		// The first digit is read before reverse, which changes curTimeSb in place.
		String incrStr = curTimeSb.substring(0, 1);
		StringBuffer revertSb = curTimeSb.reverse();
		String c = revertSb.replace(revertSb.length() - 1,
				revertSb.length(), "0").toString();
		// For example, curtime 1234 and token abcdef give c 4320, then a4320bcdef, then
		// 1a4320bcdef.
		tokenSb.insert(Integer.parseInt(incrStr), c);
		tokenSb.insert(0, incrStr);
		return tokenSb.toString();
	}

}
