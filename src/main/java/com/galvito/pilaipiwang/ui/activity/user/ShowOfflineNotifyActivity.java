/*
 * Shows the offline-notice layout as a screen with no title bar and does nothing else.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.galvito.pilaipiwang.R;

public class ShowOfflineNotifyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_offline_notify);
    }
}
