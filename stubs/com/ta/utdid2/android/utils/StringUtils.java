// Stand-in for the UTDID StringUtils (com.ta.utdid2.android.utils, not in the served Alipay SDK).
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
