/*
 * Text helpers: a null-or-empty check, a parser that turns "[...]" marked text into coloured spans
 * with the brackets removed, and an MD5 hex digest. The int-colour formatColor converts each int
 * to "#AARRGGBB" text and passes it to the string version, so both use one parsing loop.
 */
package com.galvito.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.security.MessageDigest;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        // Null and "" both count as empty.
        return str == null || str.length() == 0;
    }

    /**
     * Each "[...]" part of text is shown in the next colour of colors (the last colour repeats),
     * without its brackets: formatColor("pay [12] yuan", {"#ff682f"}) shows "pay 12 yuan" with
     * "12" in orange.
     */
    public static Spanned formatColor(String text, String... colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            // Null text gives an empty builder, never null.
            return builder;
        }
        // index counts the bracket pairs seen so far and picks the colour; pos is where the unread
        // text starts.
        int index = 0;
        int pos = 0;
        while (pos < text.length()) {
            int open = text.indexOf('[', pos);
            // The "]" is searched only after the "[", so in "a]b[c]" the first "]" stays as plain
            // text and only "c" is coloured.
            int close = open < 0 ? -1 : text.indexOf(']', open);
            // With no "[" or no "]" after it, the rest is appended unchanged and the loop ends, so
            // "x [y" comes out as "x [y".
            if (open < 0 || close < 0) {
                builder.append(text.substring(pos));
                break;
            }
            builder.append(text, pos, open);
            // The offset is taken from the builder, not the text, because removed brackets shift
            // positions: in "pay [12] yuan" the "12" sits at 5..7 in the text but 4..6 in the
            // builder.
            int start = builder.length();
            builder.append(text, open + 1, close);
            if (colors != null && colors.length > 0) {
                // With two colours, the third and later pairs all use colors[1]; index still grows
                // when no colours are given.
                String color = colors[Math.min(index, colors.length - 1)];
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index++;
            pos = close + 1;
        }
        return builder;
    }

    /** The same with colours given as colour ints. */
    public static Spanned formatColor(String text, int[] colors) {
        String[] hex = new String[colors == null ? 0 : colors.length];
        for (int i = 0; i < hex.length; i++) {
            // "%08X" keeps the alpha byte, so 0xFFFF682F becomes "#FFFF682F"; a negative int
            // prints as its 32-bit hex.
            hex[i] = String.format("#%08X", colors[i]);
        }
        return formatColor(text, hex);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5Lcase(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "& 0xff" stops the sign from spreading, and "%02x" keeps the leading zero (byte
                // 5 gives "05", byte -1 gives "ff"), so the result is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A failure also returns "", so it cannot be told apart from null input.
            return "";
        }
    }
}
