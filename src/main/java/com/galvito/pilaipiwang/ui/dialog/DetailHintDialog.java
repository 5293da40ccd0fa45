/*
 * Shows a full-screen hint overlay whose panel is placed next to a rectangle the caller supplies.
 * It has one button, whose listener the caller sets. Neither that button nor an outside touch
 * closes it.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.util.DeviceUtil;

public class DetailHintDialog extends Dialog {

    private View view;
    
    private TextView button;
    
    public DetailHintDialog(Context context, Rect rect) {
        
        super(context, R.style.defaultDialogTheme);

        setContentView(R.layout.dialog_detail_upload_image);
        
        button = (TextView)findViewById(R.id.hint_know);
        
        view = findViewById(R.id.release_hint_dialog_detail_layout);
        
        setCanceledOnTouchOutside(false);
        
        Window window = getWindow();
        
        WindowManager.LayoutParams lp = window.getAttributes();

        Point point = DeviceUtil.getDisplaySize(context);
        
        // The window covers the whole display so the panel's margins can line up with the
        // rectangle's screen coordinates.
        lp.width = point.x;
        lp.height = point.y;
        
        window.setAttributes(lp);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is rect.left plus 3 px plus 30 dp. The top margin adds the action bar
        // height and subtracts 10 dp. For example, rect.left 100 with 30 dp converting to 60 px
        // yields 163.
        layoutParams.setMargins(rect.left + 3 + DeviceUtil.dipToPx(context, 30), rect.top + (int)DeviceUtil.getActionBarHeight(context) - DeviceUtil.dipToPx(context, 10), 0, 0);
        view.setLayoutParams(layoutParams);
    }
    
    public void setListener(View.OnClickListener listener){
        
        button.setOnClickListener(listener);
    }
}
