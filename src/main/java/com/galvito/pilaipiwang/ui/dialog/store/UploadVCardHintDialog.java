/*
 * Shows a fixed hint layout with no click handling of its own, with 90% of the screen width
 * written into the window attributes.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;

/**
 * 上传名片照片提示
 */
public class UploadVCardHintDialog extends Dialog {

    public UploadVCardHintDialog(Context context) {
        super(context,R.style.uploadDialogTheme);
        setContentView(R.layout.dialog_upload_vcard_hint);
        Point screen=DeviceUtil.getDisplaySize(context);
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        // For a 720-pixel-wide screen this gives 648; the int cast drops any fraction.
        layoutParams.width= (int) (0.9*screen.x);
    }
}
