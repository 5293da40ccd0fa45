/*
 * Wraps a focusable PopupWindow with four text options (store, blacklist, my info and message
 * records), shown as a drop-down under a given view. Each tap closes the popup, then calls the
 * matching OptionListener method. With no listener set, taps are only tracked. The blacklist entry
 * is a toggle driven by its own text: callers set blackView to one of two labels, and the click
 * dispatches onBlacklist or onCancelBlack to match.
 */
package com.galvito.pilaipiwang.ui.dialog.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ChatOptionDialog implements View.OnClickListener {

    private PopupWindow popupWindow;
    /**
     * These views are public so callers can change them; blackView's text in particular decides
     * which blacklist callback fires.
     */
    public TextView storeView;
    public TextView blackView;
    public TextView infoView;
    public TextView messageRecord;
    private OptionListener listener;

    public ChatOptionDialog(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_chat_message_option_layout,null);
        storeView = contentView.findViewById(R.id.dialog_message_option_store);
        storeView.setOnClickListener(this);
        blackView = contentView.findViewById(R.id.dialog_message_option_black);
        blackView.setOnClickListener(this);
        infoView = contentView.findViewById(R.id.dialog_message_option_info);
        infoView.setOnClickListener(this);
        messageRecord = contentView.findViewById(R.id.dialog_message_option_message);
        messageRecord.setOnClickListener(this);

        // The last constructor argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's views as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        // The analytics call is made before this early return, so every click is still tracked
        // once.
        if( null == listener ){SensorsDataAutoTrackHelper.trackViewOnClick(v); return;}
        switch(v.getId()){
            case R.id.dialog_message_option_info:
                // In every branch the popup closes before the listener method runs.
                popupWindow.dismiss();
                listener.onMyInfo();
                break;
            case R.id.dialog_message_option_message:
                popupWindow.dismiss();
                listener.onMessageRecord();
                break;
            case R.id.dialog_message_option_black:
                popupWindow.dismiss();
                // Text matching neither label below fires no callback, although the popup has
                // already closed.
                String temp = blackView.getText().toString();
                if(temp.equals("拉入黑名单"))
                    listener.onBlacklist();
                if(temp.equals("取消黑名单"))
                    listener.onCancelBlack();
                break;
            case R.id.dialog_message_option_store:
                popupWindow.dismiss();
                listener.onIncomeStore();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(OptionListener listener){
        this.listener = listener;
    }

    /**
     * Anchors the popup below v, aligned with its left edge.
     */
    public void showAsDropDown(View v){
        popupWindow.showAsDropDown(v);
    }

    public interface OptionListener{
        void onMyInfo();
        void onIncomeStore();
        void onMessageRecord();
        void onBlacklist();
        void onCancelBlack();
    }
}
