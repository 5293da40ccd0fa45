package com.galvito.pilaipiwang.ui.view.live;

import static org.junit.Assert.assertEquals;

import com.galvito.pilaipiwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The live room's goods count stepper keeps the count within 0..max. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class LiveGoodsCountSelectViewTest {

    @Test
    public void countStaysWithinItsBounds() {
        LiveGoodsCountSelectView view = new LiveGoodsCountSelectView(RuntimeEnvironment.getApplication());
        List<Integer> told = new ArrayList<>();
        view.setOnValueChangeListener(told::add);
        view.setMaxCountValue(3);
        view.setDefaultValue(2);
        view.setDefaultValue(3); // not below max: ignored
        assertEquals(2, view.getInputValue());

        view.findViewById(R.id.iv_add).performClick();
        view.findViewById(R.id.iv_add).performClick(); // at max: no change
        assertEquals(3, view.getInputValue());

        view.getInputEditText().setText("9"); // typed past max: pulled back
        assertEquals("3", view.getInputEditText().getText().toString());

        view.getInputEditText().setText("1.5"); // not a whole number: reads as 0
        assertEquals(0, view.getInputValue());
        view.findViewById(R.id.iv_reduce).performClick(); // at min: no change
        assertEquals(0, view.getInputValue());
        assertEquals(Integer.valueOf(0), told.get(told.size() - 1));
    }
}
