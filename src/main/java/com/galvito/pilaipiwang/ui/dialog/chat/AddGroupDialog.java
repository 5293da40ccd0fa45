/*
 * Asks for a group name and hands it to a listener; the dialog creates nothing itself. Confirming
 * with a blank name shows a toast and refocuses the field. Otherwise the trimmed name goes to
 * OnInputGroupNameListener and the field is cleared, but the dialog stays open until the caller or
 * cancel dismisses it.
 */
package com.galvito.pilaipiwang.ui.dialog.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class AddGroupDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    EditText groupName;
    private OnInputGroupNameListener mListener;
    public AddGroupDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_add_group);
        mContext = context;
        groupName = (EditText) findViewById(R.id.group_name);
        // Uses the same pattern as the blacklist remark field, limiting names to ASCII, common
        // punctuation, CJK ideographs and full-width forms.
        InputUtil.addFilter(groupName, new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ok:
                if( StringUtil.isEmpty(groupName.getText().toString().trim())){
                    PPToast.show("分组名不能为空");
                    groupName.requestFocus();
                    // The early return skips the tracking call at the end, so it is made here to
                    // keep one tracking event per click.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Without a listener, the typed text is kept and nothing else happens.
                if(mListener != null){
                    mListener.onInput(groupName.getText().toString().trim());
                    groupName.setText("");
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void addOnInputGroupNameListener(OnInputGroupNameListener listener){
        this.mListener = listener;
    }

    public interface OnInputGroupNameListener{
        void onInput(String name);
    }

}
