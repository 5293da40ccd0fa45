package com.sydato.app.lib.uikit.widget.multilayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sydato.app.lib.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PUIMultiStatesLayoutP01uiTest {

    @Test
    public void showsLoadingContentEmptyAndError() {
        PUIMultiStatesLayout layout = new PUIMultiStatesLayout(RuntimeEnvironment.getApplication());
        TextView content = new TextView(layout.getContext());
        layout.addView(content);

        layout.showLoadingLayout();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.pui_multi_states_loading).getVisibility());

        layout.showContentLayout();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.pui_multi_states_loading).getVisibility());

        layout.setEmptyLayout("暂无相关数据内容", "刷新", true);
        layout.showEmptyLayout();
        View empty = layout.findViewById(R.id.pui_multi_states_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("暂无相关数据内容",
                ((TextView) empty.findViewById(R.id.pui_multi_states_message)).getText().toString());

        layout.showErrorLayout();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.pui_multi_states_error).getVisibility());
        assertEquals(PUIMultiStatesLayout.MultiStatesType.STATES_ERROR, layout.getCurrentState());
    }

    @Test
    public void errorActionReportsItsStateToTheListener() {
        PUIMultiStatesLayout layout = new PUIMultiStatesLayout(RuntimeEnvironment.getApplication());
        final PUIMultiStatesLayout.MultiStatesType[] reported = new PUIMultiStatesLayout.MultiStatesType[1];
        final View[] source = new View[1];
        layout.setOnMultiStatesActionListener((view, type) -> {
            source[0] = view;
            reported[0] = type;
        });
        layout.showErrorLayout();
        layout.findViewById(R.id.pui_multi_states_error)
                .findViewById(R.id.pui_multi_states_action).performClick();
        assertEquals(PUIMultiStatesLayout.MultiStatesType.STATES_ERROR, reported[0]);
        assertSame(layout, source[0]);
    }
}
