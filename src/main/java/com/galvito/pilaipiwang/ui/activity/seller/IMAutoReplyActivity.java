/*
 * Lets a seller view and edit an automatic chat reply. On creation it fetches the current setting
 * from the store server and fills the checkbox, the message box and the start and end time labels.
 * The top bar's submit action checks these values, sends them back and closes the screen on
 * success. Start and end times live in four string fields that are shared by the load callback,
 * the two time-picker dialogs and commit. SetTimeDialog is a two-wheel hour and minute picker
 * whose listener writes the chosen pair into those fields and into the matching label, and the
 * back arrow asks for confirmation before discarding changes.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.ImAutoReply;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class IMAutoReplyActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText mEditMessage;
    private CheckBox mAutoCheck;
    private TextView mTextStartTime;
    private TextView mTextEndTime;

    /**
     * Times are kept as zero-padded strings taken straight from the picker lists or the server,
     * and are passed to the server in that form; the default 00:00 to 24:00 covers the whole day.
     */
    private String mStartHour = "00";
    private String mStartMinute = "00";
    private String mEndHour = "24";
    private String mEndMinute = "00";

    private SetTimeDialog mStartDialog;
    private SetTimeDialog mEndDialog;

    /**
     * One progress dialog is shared by load and commit; each shows it before its request and
     * dismisses it first thing in the callback, whatever the outcome.
     */
    private ExProgressDialog mDialog;

    private StoreServerApi mServerApi;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_imauto_reply);
        this.initTopBar();
        this.initView();

        // mDialog and mServerApi have to exist before load runs, because load shows the dialog and
        // issues the request through the API.
        this.mDialog = new ExProgressDialog(this);
        this.mDialog.setMessage("提交中...");

        this.mServerApi = new StoreServerApi(this);
        this.load();
    }

    private void initView() {
        // Both picker dialogs are built here, so they already exist when a click on either time
        // row shows one of them.
        this.mStartDialog = new SetTimeDialog(this, "设置开始时间");
        this.mEndDialog = new SetTimeDialog(this, "设置结束时间");
        this.mAutoCheck = (CheckBox) this
                .findViewById(R.id.im_auto_reply_checkbox);
        this.findViewById(R.id.im_auto_reply_start_layout).setOnClickListener(
                this);
        this.findViewById(R.id.im_auto_reply_end_layout).setOnClickListener(
                this);
        this.mTextStartTime = (TextView) this
                .findViewById(R.id.im_auto_reply_start_time);
        this.mEditMessage = (EditText) this
                .findViewById(R.id.edit_im_auto_reply_message);
        // Installs a filter built from a pattern that admits ASCII from space upward, general
        // punctuation, CJK symbols and punctuation, the common CJK ideograph block and half- and
        // full-width forms; the trailing star lets the pattern match text of any length, including
        // empty text.
        InputUtil.addFilter(
                this.mEditMessage,
                new InputUtil.SetPattenFilter(
                        "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        this.mTextEndTime = (TextView) this
                .findViewById(R.id.im_auto_reply_end_time);

        // The picker listener updates both the stored fields and the visible label, so the label
        // matches what commit will send.
        this.mStartDialog
                .setListener(new SetTimeDialog.OnSelectResultListener() {

                    @Override
                    public void onResultData(String hour, String minute) {
                        IMAutoReplyActivity.this.mStartHour = hour;
                        IMAutoReplyActivity.this.mStartMinute = minute;
                        IMAutoReplyActivity.this.mTextStartTime
                                .setText(String.format("%s:%s",
                                        IMAutoReplyActivity.this.mStartHour,
                                        IMAutoReplyActivity.this.mStartMinute));
                    }
                });

        this.mEndDialog.setListener(new SetTimeDialog.OnSelectResultListener() {

            @Override
            public void onResultData(String hour, String minute) {
                IMAutoReplyActivity.this.mEndHour = hour;
                IMAutoReplyActivity.this.mEndMinute = minute;
                IMAutoReplyActivity.this.mTextEndTime.setText(String.format("%s:%s",IMAutoReplyActivity.this.mEndHour,IMAutoReplyActivity.this.mEndMinute));
            }
        });

    }

    /**
     * Fetches the saved settings for the logged-in user; with no user it returns before showing
     * the progress dialog, and the defaults stay in place.
     */
    private void load() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        ServerValue value = new ServerValue();
        // The command code is also the key under which the reply object is read back from the
        // parsed JSON in the callback.
        value.setCmd("21009");
        value.addParam("user_id", user.getUserId());

        this.mDialog.show();
        this.mServerApi.load(value, new ApiListener<ParseJson>() {

            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                IMAutoReplyActivity.this.mDialog.dismiss();
                // On an error or a missing reply object the fields keep their current values and
                // nothing is shown to the user.
                if (!response.hasError()) {
                    ImAutoReply reply = response.get().get("21009",
                            ImAutoReply.class);
                    if (reply != null) {
                        IMAutoReplyActivity.this.mAutoCheck.setChecked(reply
                                .isAuto());
                        // Server values overwrite the fields directly, so a later commit that
                        // never opens a picker sends back exactly what was loaded.
                        IMAutoReplyActivity.this.mStartHour = reply
                                .getStartHour();
                        IMAutoReplyActivity.this.mStartMinute = reply
                                .getStartMin();
                        IMAutoReplyActivity.this.mEndHour = reply.getEndHour();
                        IMAutoReplyActivity.this.mEndMinute = reply
                                .getEndMin();
                        IMAutoReplyActivity.this.mEditMessage.setText(reply
                                .getContent());
                        IMAutoReplyActivity.this.mTextStartTime.setText(String
                                .format("%s:%s",
                                        IMAutoReplyActivity.this.mStartHour,
                                        IMAutoReplyActivity.this.mStartMinute));
                        IMAutoReplyActivity.this.mTextEndTime.setText(String
                                .format("%s:%s",
                                        IMAutoReplyActivity.this.mEndHour,
                                        IMAutoReplyActivity.this.mEndMinute));
                    }
                }
            }

        });
    }

    /**
     * Builds the white top bar with a right-hand submit text view; the left view opens the discard
     * confirmation instead of finishing directly.
     */
    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);

        topbar.setBackgroundResource(R.drawable.bg_white_topbar);
        topbar.setCenterContent("欢迎语");

        TextView tvComplete = (TextView) LayoutInflater.from(this).inflate(
                R.layout.buyer_topbar_right_text, null);
        tvComplete.setText("提交");
        tvComplete.setTextColor(getResources().getColor(R.color.blue));
        topbar.setRightView(tvComplete);

        topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Checks, in this order, the user, the start hour, the end hour and the trimmed message, and
     * stops at the first failure with a toast (no toast when the user is missing); only then does
     * it submit.
     */
    private void commit() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // The hour fields can be empty only if load stored empty server values, because the
        // defaults and every picker result are non-empty strings.
        if (TextUtils.isEmpty(this.mStartHour)) {
            PPToast.show("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(this.mEndHour)) {
            PPToast.show("请选择开始时间");
            return;
        }
        // Trimming means that a message made only of spaces counts as empty.
        String reply = this.mEditMessage.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            PPToast.show("请填写回复内容");
            return;
        }

        this.mDialog.show();
        // The auto flag is sent as 1 when the box is checked and as 2 when it is not.
        this.mServerApi.imAutoReply(user, this.mStartHour, this.mStartMinute,
                this.mEndHour, this.mEndMinute,
                this.mAutoCheck.isChecked() ? 1 : 2, reply,
                new ApiListener<Boolean>() {

                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        IMAutoReplyActivity.this.mDialog.dismiss();
                        if (!response.hasError()) {
                            Boolean success = response.get();
                            // Only an explicit true closes the screen; an error, null or false
                            // leaves it open with the entered data intact and no message.
                            if (success != null && success) {
                                PPToast.show("提交成功");
                                IMAutoReplyActivity.this.finish();
                            }
                        }
                    }
                });
    }

    /**
     * Confirmation opened from the back arrow: OK dismisses the dialog and then finishes the
     * activity, while Cancel only dismisses it.
     */
    private void showDefaultDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否放弃本次修改操作？");
        dialog.setOkButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                IMAutoReplyActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Only the two time rows register this activity as their listener; any other id does
        // nothing here, and the click is tracked in every case.
        switch (view.getId()) {
            case R.id.im_auto_reply_start_layout:
                this.mStartDialog.show();
                break;
            case R.id.im_auto_reply_end_layout:
                this.mEndDialog.show();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Modal picker with an hour wheel from 00 to 24 and a minute wheel in ten-minute steps; the
     * chosen pair reaches OnSelectResultListener when OK is pressed.
     */
    private static class SetTimeDialog extends Dialog implements
            View.OnClickListener {
        public static int TYPE_START = 1;
        public static int TYPE_END = 2;
        /**
         * Has 25 entries, so each index equals its hour number; 24 marks the end of the day.
         */
        public static String[] TIME_HOUR = new String[] { "00", "01", "02",
                "03", "04", "05", "06", "07", "08", "09", "10", "11", "12",
                "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
                "23", "24" };
        public static String[] TIME_MIN = new String[]{"00","10","20","30","40","50"};
        /**
         * Single-entry minute list used while hour 24 is selected, which makes 24:00 the only time
         * after 23:50.
         */
        public static ArrayList<String> twentyFourMins = new ArrayList<String>();

        static {
            twentyFourMins.add("00");
        }

        private ArrayList<String> mHours = new ArrayList<String>();
        private ArrayList<String> mMins = new ArrayList<String>();

        private TimeAdapter mHourAdapter;
        private TimeAdapter mMinAdapter;
        /**
         * Adapter over twentyFourMins, put onto the minute wheel while the hour wheel shows 24.
         */
        private TimeAdapter mMinAdapter2;

        private WheelVerticalView mHourView;
        private WheelVerticalView mMinView;

        private OnSelectResultListener mListener;

        public SetTimeDialog(Context context, String title) {
            super(context);
            // Window features have to be requested before setContentView, or Android throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.dialog_auto_recommend_set_time);

            this.mHourView = (WheelVerticalView) this
                    .findViewById(R.id.dialog_verticalwheel_wheel_hour_view);
            this.mMinView = (WheelVerticalView) this
                    .findViewById(R.id.dialog_verticalwheel_wheel_min_view);
            this.findViewById(R.id.auto_select_ok).setOnClickListener(this);
            this.findViewById(R.id.auto_select_cancel).setOnClickListener(this);

            TextView text_title = (TextView) this
                    .findViewById(R.id.dialog_setting_title);
            text_title.setText(title);

            this.initData();
        }

        private void initData() {
            // Clearing first keeps the lists at exactly 25 and 6 entries even if this runs again.
            this.mHours.clear();
            this.mMins.clear();
            for (int i = 0; i < SetTimeDialog.TIME_HOUR.length; ++i) {
                this.mHours.add(SetTimeDialog.TIME_HOUR[i]);
            }
            this.mHourAdapter = new TimeAdapter(this.mHours);
            this.mHourView.setViewAdapter(this.mHourAdapter);

            for (int i = 0; i < SetTimeDialog.TIME_MIN.length; ++i) {
                this.mMins.add(SetTimeDialog.TIME_MIN[i]);
            }
            this.mMinAdapter = new TimeAdapter(this.mMins);
            this.mMinView.setViewAdapter(this.mMinAdapter);

            mMinAdapter2 = new TimeAdapter(twentyFourMins);

            this.mHourView.setCurrentItem(0);
            this.mMinView.setCurrentItem(0);

            // At hour 24 only the minute 00 can be chosen
            this.mHourView
                    .addChangingListener(new OnWheelChangedListener() {

                        @Override
                        public void onChanged(AbstractWheel wheel,
                                              int oldValue, int newValue) {
                            // newValue is the new wheel index, and it maps straight into mHours.
                            // For example, scrolling to index 24 yields "24" and swaps in the
                            // one-item minute adapter, while moving back to 23 restores the
                            // six-item adapter.
                            String hour = SetTimeDialog.this.mHours.get(newValue);
                            if (hour.equals("24")) {
                                SetTimeDialog.this.mMinView
                                        .setViewAdapter(SetTimeDialog.this.mMinAdapter2);
                            } else {
                                SetTimeDialog.this.mMinView
                                        .setViewAdapter(SetTimeDialog.this.mMinAdapter);
                            }
                        }
                    });

        }

        /**
         * Both instances get a listener in initView; without one, neither button does anything
         * beyond tracking the click.
         */
        public void setListener(OnSelectResultListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (this.mListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            switch (view.getId()) {
                case R.id.auto_select_ok:
                    // Reads the wheel positions when OK is pressed; for example, hour index 9 with
                    // minute index 3 gives 09 and 30.
                    String hour = this.mHours.get(this.mHourView.getCurrentItem());
                    // At hour 24 the minute is always 00, read from the fixed list rather than
                    // from the minute wheel's position.
                    String min = hour.equals("24") ? twentyFourMins.get(0)
                            : this.mMins.get(this.mMinView.getCurrentItem());
                    this.mListener.onResultData(hour, min);
                // The OK case has no break and falls through to here, so both buttons dismiss the
                // dialog, OK after delivering its result.
                case R.id.auto_select_cancel:
                    this.dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public interface OnSelectResultListener {
            public void onResultData(String hour, String min);
        }

        /**
         * Wheel adapter over its own copy of the given list; it renders each entry in a reusable
         * text row.
         */
        private class TimeAdapter extends AbstractWheelAdapter {

            private ArrayList<String> mData = new ArrayList<String>();

            public TimeAdapter(ArrayList<String> data) {
                this.mData.clear();
                // addAll copies the entries into this adapter's own list, so later adds or clears
                // on the caller's list do not change what the wheel shows.
                this.mData.addAll(data);
            }

            @Override
            public int getItemsCount() {
                return mData.size();
            }

            @Override
            public View getItem(int position, View convertView, ViewGroup parent) {
                String text = this.mData.get(position);
                ViewHolder holder = null;
                // Reuses a recycled row and its cached TextView when one is passed, and inflates a
                // new row only when convertView is null.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View
                            .inflate(SetTimeDialog.this.getContext(),
                                    R.layout.dialog_item_classify_simple_wheel,
                                    null);
                    holder.text = (TextView) convertView
                            .findViewById(R.id.dialog_item_classify_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.text.setText(text);
                return convertView;
            }

            private class ViewHolder {
                public TextView text;
            }
        }
    }
}
