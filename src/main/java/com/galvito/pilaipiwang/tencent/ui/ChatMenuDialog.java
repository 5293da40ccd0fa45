/*
 * Activity used as a small message menu. A caller builds the start intent with getIntent, passing
 * a list position, a message type and a record flag, and onCreate reads them back. copy returns
 * the position with RESULT_FIRST_USER and closes. Touches reaching the activity itself also close
 * it.
 */
package com.galvito.pilaipiwang.tencent.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.chat.EMChatBaseActivity;

public class ChatMenuDialog extends EMChatBaseActivity {

    private static final String MESSAGE_IS_RECORD = "record";

    private TextView btnDelete;
    private int position;

    private boolean isRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call precedes inflating
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int type = getIntent().getIntExtra("type", -1);
        if (getIntent().hasExtra(MESSAGE_IS_RECORD)) {
            isRecord = getIntent().getBooleanExtra(MESSAGE_IS_RECORD, false);
        }
        // Only types 0 and 1 get a layout; for other types no content view is set and btnDelete
        // stays null.
        if (type == 0 || type == 1) {
            setContentView(R.layout.easemod_context_menu_for_text);
            btnDelete = findViewById(R.id.btn_delete);
            if (isRecord) {
                btnDelete.setVisibility(View.GONE);
            } else {
                btnDelete.setVisibility(View.GONE);
            }
        }

        // Defaults to -1 when the caller passed no position.
        position = getIntent().getIntExtra("position", -1);
    }

    public static Intent getIntent(Context context, int position, int type, boolean isRecord) {
        Intent intent = new Intent(context, ChatMenuDialog.class);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        intent.putExtra(MESSAGE_IS_RECORD, isRecord);

        return intent;
    }

    public void copy(View view) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    public void delete(View view) {
    }

    public void open(View view) {
    }

    public void download(View view) {
    }

    public void toCloud(View view) {
    }


    public void forward(View view){
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a child view dismisses the menu; returning true marks the
        // event handled.
        finish();
        return true;
    }


}
