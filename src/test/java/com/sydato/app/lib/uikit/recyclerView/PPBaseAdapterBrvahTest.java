/*
 * Builds a PPBaseAdapter with two string rows on a RecyclerView, lays it out at 480 by 800 pixels,
 * and checks the row binding, the load-more row and its callback. Setting a load-more listener
 * adds a footer row to the item count. Idling the main looper lets the adapter ask for more once,
 * and loadMoreEnd(true) removes the footer.
 */
package com.sydato.app.lib.uikit.recyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The app's PPBaseAdapter on the BRVAH stand-in: rows are PPBaseViewHolders, load-more calls back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPBaseAdapterBrvahTest {

    @Test
    public void bindsRowsAsPPBaseViewHoldersAndAsksForMore() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        PPBaseAdapter<String> adapter = new PPBaseAdapter<String>(android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(PPBaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        // A one-element array lets the lambda increment the count.
        int[] loadMoreCalls = {0};
        adapter.setOnLoadMoreListener(() -> loadMoreCalls[0]++, rv);
        rv.setAdapter(adapter);
        // Measure and layout create the view holders. Without them
        // findViewHolderForAdapterPosition would return null for row 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        assertEquals(3, adapter.getItemCount()); // two rows and the load-more row
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertTrue(first instanceof PPBaseViewHolder);
        assertEquals("a", ((TextView) first.itemView.findViewById(android.R.id.text1)).getText().toString());

        // Idling runs the posted work, after which exactly one load-more call is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadMoreCalls[0]);

        // Passing true hides the end footer as well, leaving only the two data rows.
        adapter.loadMoreEnd(true);
        assertEquals(2, adapter.getItemCount());
    }
}
