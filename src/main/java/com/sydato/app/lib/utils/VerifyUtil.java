package com.sydato.app.lib.utils;

import java.util.regex.Pattern;

public class VerifyUtil {

    /**
     * An optional minus sign followed by digits only.
     */
    public static boolean isInteger(String text) {
        return text != null && Pattern.matches("-?\\d+", text);
    }

    /**
     * The first run of exactly count digits in text (e.g. a phone number in a message), "" when
     * there is none.
     */
    public static String findCountNum(int count, String text) {
        if (text == null) {
            return "";
        }
        java.util.regex.Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + count + "}(?!\\d)").matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3 to 9.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
    }

    public static boolean isElevenNumber(String text) {
        return text != null && Pattern.matches("\\d{11}", text);
    }

    public static boolean hasNum(String text) {
        return text != null && Pattern.compile("\\d").matcher(text).find();
    }

    public static boolean hasLetter(String text) {
        return text != null && Pattern.compile("[a-zA-Z]").matcher(text).find();
    }

    /**
     * Only Chinese characters, letters and digits.
     */
    public static boolean isVerifyString(String text) {
        return text != null && Pattern.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]+", text);
    }

    /**
     * Only Chinese characters.
     */
    public static boolean isChineseByREG(String text) {
        return text != null && Pattern.matches("[\\u4e00-\\u9fa5]+", text);
    }
}
