/*
 * Offers four playback quality choices. A tap recolours the chosen option, reports its label and
 * level to the listener, then dismisses the dialog. setSelectQuality maps levels 1, 2, 3 and 7
 * onto the same selection path, so it also notifies any registered listener; other levels change
 * nothing.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class LiveQualityDialog extends BaseDialog implements View.OnClickListener{

    private TextView tvStandardDefintion;
    private TextView tvHighDefintion;
    private TextView tvSuperDefintion;
    private TextView tvUltraDefintion;
    private Context context;

    private int currentId;
    private OnSelectQualityListener onSelectQualityListener;


    /**
     * Because this goes through selectTextColor, it fires onSwitchDefinition whenever a listener
     * is set. Call it before setOnSelectQualityListener to mark the current level silently.
     */
    public void setSelectQuality(int definitionLevel){
        switch (definitionLevel){
            case 1:
                selectTextColor(tvStandardDefintion.getId());
                break;
            case 2:
                selectTextColor(tvHighDefintion.getId());
                break;
            case 3:
                selectTextColor(tvSuperDefintion.getId());
                break;
            case 7:
                selectTextColor(tvUltraDefintion.getId());
                break;
        }
    }

    public void setOnSelectQualityListener (OnSelectQualityListener onSelectQualityListener) {
        this.onSelectQualityListener = onSelectQualityListener;
    }

    public interface OnSelectQualityListener{
        void onSwitchDefinition(String definitionName, int definitionLevel);
    }


    /**
     * The option views are used right after super without null checks, so the layout from
     * getContentView must already be in place by then.
     */
    public LiveQualityDialog(Context context) {
        super(context, R.style.newStyleDialogTheme);
        this.context = context;
        tvStandardDefintion = findViewById(R.id.tv_live_quality_standard_defintion);
        tvHighDefintion = findViewById(R.id.tv_live_quality_high_defintion);
        tvSuperDefintion = findViewById(R.id.tv_live_quality_supper_defintion);
        tvUltraDefintion = findViewById(R.id.tv_live_quality_ultra_defintion);
        tvStandardDefintion.setOnClickListener(this);
        tvHighDefintion.setOnClickListener(this);
        tvSuperDefintion.setOnClickListener(this);
        tvUltraDefintion.setOnClickListener(this);
    }

    private void selectTextColor(int id) {
        int textColor = context.getResources().getColor(R.color.white);
        int selectedColor = context.getResources().getColor(R.color.bg_color_FF4B66);
        // currentId records the last selected view id.
        currentId = id;

        // All four options are reset to white first, so only the matched one ends up highlighted.
        tvStandardDefintion.setTextColor(textColor);
        tvHighDefintion.setTextColor(textColor);
        tvSuperDefintion.setTextColor(textColor);
        tvUltraDefintion.setTextColor(textColor);

        // Each option pairs a label with a level: 1, 2, 3 or 7. An unknown id leaves every option
        // white and notifies no one.
        switch (id){
            case R.id.tv_live_quality_standard_defintion:
                tvStandardDefintion.setTextColor(selectedColor);
                if (onSelectQualityListener != null) {
                    onSelectQualityListener.onSwitchDefinition("标清 360", 1);

                }
                break;
            case R.id.tv_live_quality_high_defintion:
                tvHighDefintion.setTextColor(selectedColor);
                if (onSelectQualityListener != null) {
                    onSelectQualityListener.onSwitchDefinition("高清 540", 2);
                }
                break;
            case R.id.tv_live_quality_supper_defintion:
                tvSuperDefintion.setTextColor(selectedColor);
                if (onSelectQualityListener != null) {
                    onSelectQualityListener.onSwitchDefinition("超清 720", 3);
                }
                break;
            case R.id.tv_live_quality_ultra_defintion:
                tvUltraDefintion.setTextColor(selectedColor);
                if (onSelectQualityListener != null) {
                    onSelectQualityListener.onSwitchDefinition("蓝光 1080", 7);
                }
                break;
        }
    }



    @Override
    public void onClick(View v) {
        // Selection and the listener callback happen before dismiss, so the listener runs while
        // the dialog is still showing.
        selectTextColor(v.getId());
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public int getContentView(int height) {
        return R.layout.dialog_live_quality;
    }
}
