/*
 * Keeps an EditText's content shaped as a money amount by rewriting the field in onTextChanged.
 * Extra decimal places are cut off, a lone "." becomes "0.", and a leading 0 that is not followed
 * by "." reduces the text to "0". Each rewrite moves the cursor to the end.
 */
package com.galvito.pilaipiwang.ui.view.goods;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MoneyTextWatcher implements TextWatcher {

    private EditText editText;
    private int digits = 2;

    public MoneyTextWatcher(EditText et) {
        editText = et;
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 小数位超出限制时截断
        if (s.toString().contains(".")) {
            // Counts the characters after the point: with digits 2, "12.345" gives 6 - 1 - 2 = 3 >
            // 2, so the text is cut to "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + digits + 1);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }

        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (s.toString().trim().substring(1, 2).equals(".")) {
            } else {
                // Typing "05" leaves just "0"; only "0." may follow a leading zero.
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
