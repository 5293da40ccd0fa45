/*
 * Inflates the default bubble layout without a parent and casts its root view to WordBubbleView.
 */
package com.galvito.pilaipiwang.ui.view.wordbubble;

import android.content.Context;
import android.view.View;

import com.galvito.pilaipiwang.R;

public class WordBubbleViewFactory {

    public static WordBubbleView newOperationView(Context context){
        return (WordBubbleView) View.inflate(context, R.layout.layout_default_bubble_view,null);
    }
}
