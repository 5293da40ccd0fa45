package com.galvito.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * The old module's input helpers: addFilter and the others of com.sydato.app.lib.utils.InputUtil,
 * plus a filter that lets through only text matching a pattern.
 */
public class InputUtil extends com.sydato.app.lib.utils.InputUtil {

    /** Drops typed or pasted text that does not match the pattern as a whole. */
    public static class SetPattenFilter implements InputFilter {
        private final Pattern mPattern;

        public SetPattenFilter(String pattern) {
            mPattern = Pattern.compile(pattern);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return mPattern.matcher(source.subSequence(start, end)).matches() ? null : "";
        }
    }
}
