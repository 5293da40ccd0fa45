/*
 * Input filter for amounts. DigitsKeyListener(false, true) first admits only unsigned digits and a
 * decimal point. filter then turns a "." typed at the start into "0.", blocks anything but "."
 * after a lone "0", and rejects an edit that would leave more than digits places after the point.
 */
package com.galvito.pilaipiwang.ui.view.goods;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class MoneyValueFilter extends DigitsKeyListener {

    private static final String TAG = "MoneyValueFilter";

    private int digits = 2;

    public MoneyValueFilter() {
        super(false, true);
    }

    public MoneyValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // 直接录英文直接返回""
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // super returns null when it keeps the input as is; otherwise its filtered text replaces
        // the range that the checks below use.
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;
        if (len == 0) {
            return source;
        }

        // 数据开始为点，变为 0.

        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }

        // 输入第一个0，如果不为.变为空
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        int dlen = dest.length();
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // 找到小数点
                return (dlen - (i + 1) + len - (dend - dstart) <= digits ? new SpannableStringBuilder(
                        source, start, end) : "");
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // 如果有 '.'
                if ((dlen - dend) + (end - (i + 1)) > digits) {
                    return "";
                } else {
                    break;
                }
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
