package com.galvito.util;

import java.util.regex.Pattern;

/**
 * Input checks of the old goods and shop forms.
 */
public class VerifyUtil {

    /** Only Chinese characters. */
    public static boolean isChineseByREG(String text) {
        return com.sydato.app.lib.utils.VerifyUtil.isChineseByREG(text);
    }

    /** Only Chinese characters (a colour name). */
    public static boolean isChinese(String text) {
        return isChineseByREG(text);
    }

    /** Only letters and digits (a size name). */
    public static boolean isVerifyStringForEnglishAndMath(String text) {
        return text != null && Pattern.matches("[a-zA-Z0-9]+", text);
    }
}
