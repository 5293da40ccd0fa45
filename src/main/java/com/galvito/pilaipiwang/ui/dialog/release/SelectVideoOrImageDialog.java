/*
 * A dialog offering two video sources, a local file or a new recording, whose layout is supplied
 * to BaseDialog through getContentView. Callers attach a click listener to each option's row
 * through the two setters.
 */
package com.galvito.pilaipiwang.ui.dialog.release;

import android.content.Context;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;

public class SelectVideoOrImageDialog extends BaseDialog {

    private Context mContext;

    public SelectVideoOrImageDialog(Context context) {
        super(context, R.style.myDialogTheme);
        mContext = context;
    }
    
    public void setOnLocalVideo(View.OnClickListener listener){
        findViewById(R.id.dialog_select_local_video_layout).setOnClickListener(listener);
    }
    
    public void setOnRecorderVideo(View.OnClickListener listener){
        findViewById(R.id.dialog_select_recorder_video_layout).setOnClickListener(listener);
    }


    /**
     * The requestCode argument is ignored; the same layout is returned for any value.
     */
    @Override
    public int getContentView(int requestCode) {
        return R.layout.dialog_video_image_layout;
    }
}
