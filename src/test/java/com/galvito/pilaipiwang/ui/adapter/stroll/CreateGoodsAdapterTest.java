/*
 * Checks CreateGoodsAdapter's binding when one hand-built row is bound to two GoodsSpec items in
 * turn, positions 0 and 1, as happens when a row is recycled by scrolling. The row is a
 * LinearLayout that holds every view the adapter looks up by id, wrapped in a BaseViewHolder.
 * After both binds, typing into the row must change only the spec bound last, and the first spec
 * must keep its values.
 */
package com.galvito.pilaipiwang.ui.adapter.stroll;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.GoodsSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The spec rows of a new goods: a row bound again to another spec leaves the first spec as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateGoodsAdapterTest {

    @Test
    public void aRecycledRowWritesOnlyIntoItsNewSpec() {
        Context context = RuntimeEnvironment.getApplication();
        GoodsSpec small = spec("S", "10"), medium = spec("M", "20");
        CreateGoodsAdapter adapter = new CreateGoodsAdapter(0, Arrays.asList(small, medium));
        LinearLayout row = new LinearLayout(context);
        // Each id the adapter binds must exist in the row, or its lookups would return null. The
        // spec and stock fields are EditTexts, while the divider and the delete button are plain
        // views.
        for (int id : new int[] {R.id.et_goods_spec, R.id.et_goods_stock}) {
            EditText field = new EditText(context);
            field.setId(id);
            row.addView(field);
        }
        for (int id : new int[] {R.id.line, R.id.iv_del}) {
            View view = new View(context);
            view.setId(id);
            row.addView(view);
        }
        BaseViewHolder holder = new BaseViewHolder(row);

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1); // the same row, scrolled out and back in for the second spec

        // Binding the second spec must not have written anything back into the first spec, so
        // small still holds S and 10.
        assertEquals("S", small.getSize());
        assertEquals("10", small.getStock());
        ((EditText) row.findViewById(R.id.et_goods_spec)).setText("L");
        // Typing L reaches medium, the spec the row is bound to now, and small stays S, so nothing
        // left over from the first binding writes into it.
        assertEquals("L", medium.getSize());
        assertEquals("S", small.getSize());
    }

    private static GoodsSpec spec(String size, String stock) {
        GoodsSpec spec = new GoodsSpec();
        spec.setSize(size);
        spec.setStock(stock);
        return spec;
    }
}
