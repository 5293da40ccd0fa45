package com.sydato.app.lib.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Pattern;

public class InputUtil {

    /**
     * Adds filter after the filters the view already has.
     */
    public static void addFilter(android.widget.TextView editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }

    /**
     * Chinese characters only.
     */
    public static void addChineseFilter(EditText editText) {
        addFilter(editText, new SetPattenFilter("[\\u4e00-\\u9fa5]*"));
    }

    /**
     * Spaces and line breaks are not accepted.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, new SetPattenFilter("[^\\s]*"));
    }

    /**
     * Accepts an input only when all of it matches the pattern; otherwise the input is dropped.
     */
    public static class SetPattenFilter implements InputFilter {
        private final Pattern mPattern;

        public SetPattenFilter(String regex) {
            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (mPattern.matcher(source.subSequence(start, end)).matches()) {
                return null;
            }
            return "";
        }
    }

    /**
     * Keeps at most digits decimals: an input that would give more is dropped.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {
        private final int mDigits;

        public DecimalDigitsInputFilter(int digits) {
            mDigits = digits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int point = result.indexOf('.');
            if (point >= 0 && result.length() - point - 1 > mDigits) {
                return "";
            }
            return null;
        }
    }
}
