/*
 * A hint dialog that shows one of two blocks from the same layout: the entity block for type 3 or
 * 0, and the factory block for any other type.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;

public class FreeOpenStoreHintDialog extends Dialog {

    /** Without a store type (the create-shop screen), type 0: the entity layout. */
    public FreeOpenStoreHintDialog(Context context) {
        this(context, 0);
    }

    /**
     * For example, type 1 hides the entity block and shows only the factory block.
     */
    public FreeOpenStoreHintDialog(Context context,int type) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_free_open_hint_demo);
        LinearLayout entity_layout = (LinearLayout) findViewById(R.id.entity_layout);
        LinearLayout factory_layout = (LinearLayout) findViewById(R.id.factory_layout);
        if (type == 3 || type == 0){
            entity_layout.setVisibility(View.VISIBLE);
            factory_layout.setVisibility(View.GONE);
        }else {
            entity_layout.setVisibility(View.GONE);
            factory_layout.setVisibility(View.VISIBLE);
        }
        Point deviceSize = DeviceUtil.getDisplaySize(context);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is 90% of the display width, truncated to an int. A 1080-pixel-wide display
        // gives 972.
        lp.width = (int) (0.90 * deviceSize.x);

    }
}
