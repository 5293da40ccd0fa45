/*
 * A settings screen with three toggle rows (banner, sound, shake), each checkbox showing an
 * integer flag held in PPCache. Tapping a row writes the opposite of what its box shows, then
 * initCbState re-reads every flag, so the cache decides what is displayed. From API 23 on, the
 * banner row instead opens a dialog that leads to the system overlay-permission screen, and
 * returning from that screen triggers the same refresh. Each click is passed to SensorsData
 * tracking after it is handled.
 */
package com.sydato.app.biz.setting.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.app.biz.setting.CacheConstants;
import com.sydato.app.biz.setting.R;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.uikit.widget.dialog.PUIDialog;
import com.sydato.app.lib.utils.IntentUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SoundNotifyActivity extends PPBaseActivity implements View.OnClickListener {
    /**
     * Links the overlay screen started in showPermissionDialog to the refresh in onActivityResult;
     * results with any other request code are ignored there.
     */
    private static final int REQUEST_CODE_WINDOW_PERMISSION = 100;
    CheckBox cbBanner;
    CheckBox cbSound;
    CheckBox cbShake;
    RelativeLayout rlBanner;
    RelativeLayout rlSound;
    RelativeLayout rlShake;

    TextView tvSound;
    TextView tvShake;
    /**
     * Values last read from the cache; from API 23 on, bannerState is still read but no longer
     * drives the banner box.
     */
    private int bannerState;
    private int soundState;
    private int shakeState;

    @Override
    public int attachLayoutRes() {
        return R.layout.business_setting_activity_sound_notify;
    }

    @Override
    public void initView() {
        cbBanner = findViewById(R.id.cb_banner);
        cbSound = findViewById(R.id.cb_sound);
        cbShake = findViewById(R.id.cb_shake);
        rlBanner = findViewById(R.id.rl_banner);
        rlSound = findViewById(R.id.rl_sound);
        rlShake = findViewById(R.id.rl_shake);
        tvSound = findViewById(R.id.tv_sound);
        tvShake = findViewById(R.id.tv_shake);

        rlBanner.setOnClickListener(this);
        rlSound.setOnClickListener(this);
        rlShake.setOnClickListener(this);
        initCbState();
    }

    /**
     * Sets each box checked only when its flag equals SETTING_OPEN, so any other stored value
     * leaves the box unchecked. Every write in onClick is followed by this call, which keeps the
     * boxes in line with the cache.
     */
    private void initCbState() {
        bannerState = PPCache.getInt("SETTING_SHOW_BANNER");
        soundState = PPCache.getInt("SETTING_SOUND");
        shakeState = PPCache.getInt("SETTING_SHAKE");
        // From API 23 on the banner box mirrors the system overlay permission, not the cached flag,
        // so it changes only when the user grants or revokes it in system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cbBanner.setChecked(Settings.canDrawOverlays(this));
        } else {
            cbBanner.setChecked(bannerState == CacheConstants.SETTING_OPEN);
        }
        cbSound.setChecked(soundState == CacheConstants.SETTING_OPEN);
        cbShake.setChecked(shakeState == CacheConstants.SETTING_OPEN);
    }

    private void showPermissionDialog() {
        new PUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("应用横幅需要在应用设置中设置悬浮窗权限，是否前往设置")
                .addNegativeAction("取消", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addPositionAction("设置", (dialog, index) -> {
                    dialog.dismiss();
                    Intent intent = IntentUtil.openAppOverlayPermission(this);
                    // If no activity can handle the intent, nothing is started and the dialog
                    // simply closes, which avoids an ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, REQUEST_CODE_WINDOW_PERMISSION);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh ignores resultCode because the banner state is taken from
        // Settings.canDrawOverlays, whatever the settings screen returned.
        if (requestCode == REQUEST_CODE_WINDOW_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initCbState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_banner) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showPermissionDialog();
            } else {
                // The new value comes from the displayed box. A checked box writes SETTING_CLOSE
                // and an unchecked one writes SETTING_OPEN, then the redraw unchecks or checks it.
                // The sound and shake rows below follow the same pattern.
                if (cbBanner.isChecked()) {
                    PPCache.set("SETTING_SHOW_BANNER", CacheConstants.SETTING_CLOSE);
                } else {
                    PPCache.set("SETTING_SHOW_BANNER", CacheConstants.SETTING_OPEN);
                }
                initCbState();
            }
        } else if (v.getId() == R.id.rl_sound) {
            if (cbSound.isChecked()) {
                PPCache.set("SETTING_SOUND", CacheConstants.SETTING_CLOSE);
            } else {
                PPCache.set("SETTING_SOUND", CacheConstants.SETTING_OPEN);
            }
            initCbState();
        } else if (v.getId() == R.id.rl_shake) {
            if (cbShake.isChecked()) {
                PPCache.set("SETTING_SHAKE", CacheConstants.SETTING_CLOSE);
            } else {
                PPCache.set("SETTING_SHAKE", CacheConstants.SETTING_OPEN);
            }
            initCbState();
        }
        // Runs for every click, after whichever branch matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
