package com.sydato.app.lib.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class InputUtilTest {

    @Test
    public void filtersDropInputOutsideTheirRule() {
        EditText price = new EditText(RuntimeEnvironment.getApplication());
        InputUtil.addFilter(price, new InputUtil.DecimalDigitsInputFilter(2));
        price.setText("12.3");
        price.append("4");
        price.append("5");
        assertEquals("12.34", price.getText().toString());

        EditText name = new EditText(RuntimeEnvironment.getApplication());
        InputUtil.setEditTextInhibitInputSpace(name);
        name.append("ab");
        name.append(" c");
        assertEquals("ab", name.getText().toString());
    }
}
