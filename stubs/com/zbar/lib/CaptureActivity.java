// Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity, not served here). Scanning needs
// a camera, which this host lacks: the screen shows its top bar, a preview area and two tip lines, and
// hands results to subclasses through handleDecode / handleFail.
package com.zbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

public class CaptureActivity extends Activity {
    private Toolbar topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new Toolbar(this);
        root.addView(topBar);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView tips1 = new TextView(this);
        TextView tips2 = new TextView(this);
        tips1.setGravity(Gravity.CENTER);
        tips2.setGravity(Gravity.CENTER);
        root.addView(tips1);
        root.addView(tips2);
        setContentView(root);
        initTextView(tips1, tips2);
    }

    public Toolbar getTopBar() {
        return topBar;
    }

    /** Lets a subclass word the tips under the preview. */
    protected void initTextView(TextView tips1, TextView tips2) {
    }

    /** A code was read. */
    public void handleDecode(String result) {
    }

    /** The camera could not be opened. */
    public void handleFail(Exception e) {
    }
}
