/*
 * Compound view that inflates view_intercede into itself and shows a key label next to a value
 * label, both set together through setValue.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class IntercedeView extends LinearLayout {


    private TextView lbl_key;
    private TextView lbl_value;

    public IntercedeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        // Inflates with this as the parent and attaches the layout, so both labels can then be
        // found by ID.
        LayoutInflater.from(context).inflate(R.layout.view_intercede,this);
        lbl_key = (TextView) findViewById(R.id.lbl_key);
        lbl_value = (TextView) findViewById(R.id.lbl_value);
    }

    public void setValue(String key,String value){
        lbl_key.setText(key);
        lbl_value.setText(value);
    }

    public IntercedeView(Context context) {
        super(context);
        init(context);
    }
}
