/*
 * Previews an image in one of two modes chosen by the constructor. The context-only constructor
 * shows the demo layout. The URL constructor shows the URL layout and reveals the watermark only
 * for a non-empty URL. Each constructor calls init first, because init finds the views and hides
 * the watermark before the mode is applied.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 上传图片预览对话框
 */
public class UploadImageReviewDialog extends Dialog implements View.OnClickListener{

    private View showImagelayout, showUrlImageLayout;
    private ImageView imageLicense, imageLogo;
    private Context context;
    private String url;

    public UploadImageReviewDialog(Context context) {
        super(context, R.style.uploadDialogTheme);
        setContentView(R.layout.dialog_upload_image_review);
        init(context);
        showUrlImageLayout.setVisibility(View.GONE);
        showImagelayout.setVisibility(View.VISIBLE);
    }

    /**
     * url is stored before init so show can load it later.
     */
    public UploadImageReviewDialog(Context context, String url) {
        super(context, R.style.uploadDialogTheme);
        setContentView(R.layout.dialog_upload_image_review);
        this.url = url;
        init(context);
        showUrlImageLayout.setVisibility(View.VISIBLE);
        showImagelayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)) {
            imageLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Loads the URL only in URL mode, after the dialog is showing, and again on every show.
        if (showUrlImageLayout.getVisibility() == View.VISIBLE) {
            ImageUtils.loadImageWithGlide(context, imageLicense, url);
        }
    }

    private void init(Context context) {
        this.context = context;
        Point screen = DeviceUtil.getDisplaySize(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Writes 90% of the screen width and the full screen height into the window attributes,
        // e.g. a 1080 by 1920 screen gives 972 by 1920.
        layoutParams.width = (int) (0.9 * screen.x);
        layoutParams.height = screen.y;
        findViewById(R.id.close).setOnClickListener(this);
        imageLicense = (ImageView) findViewById(R.id.upload_business_image);
        imageLogo = (ImageView) findViewById(R.id.pp_watermark_image);
        showImagelayout = findViewById(R.id.show_demo_image_layout);
        showUrlImageLayout = findViewById(R.id.show_url_image_layout);
        imageLogo.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired to this listener, so it is the only id handled.
        if (v.getId() == R.id.close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
