/*
 * Checks MoneyValueFilter on a real EditText by appending one character at a time, so the filter
 * judges each edit against the text already in the field; each test reads back the final text to
 * see what was kept, rewritten or dropped.
 */
package com.galvito.pilaipiwang.ui.view.goods;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The price field filter of the goods screens: what a typed amount becomes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app class MyApp is not in the build yet
public class MoneyValueFilterTest {

    /**
     * Each check gets a fresh field with MoneyValueFilter as its only filter, so no earlier text
     * or other filter changes what an append keeps.
     */
    private EditText priceField() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setFilters(new InputFilter[]{new MoneyValueFilter()});
        return et;
    }

    @Test
    public void aThirdDecimalIsRefusedAndALeadingDotBecomesZeroDot() {
        EditText et = priceField();
        et.getText().append("12.34");
        // With two decimals already present, the whole appended 5 is dropped.
        et.getText().append("5");
        assertEquals("12.34", et.getText().toString());

        EditText other = priceField();
        other.getText().append(".");
        other.getText().append("5");
        assertEquals("0.5", other.getText().toString());
    }

    @Test
    public void lettersAndASecondLeadingZeroAreRefused() {
        EditText et = priceField();
        et.getText().append("0");
        et.getText().append("7");
        et.getText().append("a");
        assertEquals("0", et.getText().toString());
    }
}
