/*
 * Shows one name and value pair: the layout is inflated straight into this LinearLayout, its two
 * text views are looked up once, and setAttribute writes both texts.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class AttributeView extends LinearLayout {
    private TextView attr_name;
    private TextView attr_value;

    public AttributeView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout, so the findViewById calls below find its
        // views.
        LayoutInflater.from(context).inflate(R.layout.item_attribute, this);
        attr_name = (TextView) findViewById(R.id.attr_name);
        attr_value = (TextView) findViewById(R.id.attr_value);
    }

    public void setAttribute(String name, String value) {
        attr_name.setText(name);
        attr_value.setText(value);
    }
}
