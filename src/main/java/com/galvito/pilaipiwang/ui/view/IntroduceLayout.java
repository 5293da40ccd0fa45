/*
 * Full-screen guide overlay that shows one of several introduction layouts only until the user
 * dismisses it. Each guide is tied to a flag in the "introduce" SharedPreferences file. A show
 * method hides the overlay if its flag is already set; otherwise it replaces the children, shows
 * the layout and wires its button to hide the overlay and save the flag.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.util.SharedPreferencesHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class IntroduceLayout extends FrameLayout implements View.OnClickListener {
    public IntroduceLayout(Context context) {
        super(context);
        init(context);
    }

    public IntroduceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IntroduceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps the constructor context for the preference reads and writes in hasShowIntroduce and
     * save.
     */
    private void init(Context context) {
        this.context = context;
    }


    /**
     * First of two pages sharing the introduce_1 flag. Its button opens the second page instead of
     * saving, so the flag is stored only when the second page is dismissed.
     */
    public void showChannel() {
        if (hasShowIntroduce("introduce_1")) {
            setVisibility(GONE);
        } else {

            removeAllViews();
            setVisibility(VISIBLE);
            LayoutInflater.from(getContext()).inflate(R.layout.layout_new_version_introduce_1, this);
            // Registering a click listener makes the overlay clickable, so taps on it are consumed
            // instead of reaching the views underneath; onClick itself only tracks.
            setOnClickListener(this);
            findViewById(R.id.introduce_know).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCateDesc();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Does not set visibility itself; it relies on the overlay already being visible, as it is
     * when showChannel's button leads here.
     */
    public void showCateDesc() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_new_version_introduce_2, this);
        setOnClickListener(this);
        findViewById(R.id.introduce_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                save("introduce_1");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Single-page guide with its own flag, introduce_2, so it shows independently of the channel
     * guide.
     */
    public void showChoiceDesc() {
        if (hasShowIntroduce("introduce_2")) {
            setVisibility(GONE);
        } else {
            removeAllViews();
            setVisibility(VISIBLE);
            LayoutInflater.from(getContext()).inflate(R.layout.layout_new_version_introduce_3, this);
            setOnClickListener(this);
            findViewById(R.id.hint_know).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(GONE);
                    save("introduce_2");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }

    /**
     * Single-page guide keyed by introduce_3.
     */
    public void showLiveTab() {
        if (hasShowIntroduce("introduce_3")) {
            setVisibility(GONE);
        } else {
            removeAllViews();
            setVisibility(VISIBLE);
            LayoutInflater.from(getContext()).inflate(R.layout.layout_new_version_introduce_4, this);
            setOnClickListener(this);
            findViewById(R.id.introduce_know).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(GONE);
                    save("introduce_3");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private Context context;

    /**
     * Creates a new helper on each call and reads the stored flag for key from the "introduce"
     * file.
     */
    public boolean hasShowIntroduce(String key) {
        return new SharedPreferencesHelper(context, "introduce").getBoolean(key);
    }

    /**
     * Marks the guide for key as seen, so later show calls with that key only hide the overlay.
     */
    public void save(String key) {
        new SharedPreferencesHelper(context, "introduce").saveBoolean(key, true);

    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
