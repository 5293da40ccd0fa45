/*
 * Shows a bottom-anchored, full-width dialog, 220 dp high, with one wheel listing categories. The
 * constructor copies the given list without duplicates and binds a wheel adapter that draws each
 * category's name, and confirm reports the category at the wheel's current position to the
 * listener.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.Cate;
import com.galvito.util.DeviceUtil;

import java.util.ArrayList;

public class SelectClassifyDialog extends Dialog implements View.OnClickListener {
    private WheelVerticalView mWheelView;
    /**
     * Categories in first-seen order; wheel position i shows mData.get(i).
     */
    private ArrayList<Cate> mData = new ArrayList<>();
    private OnSelectClassifyListener mListener;
    private ClassifyAdapter mAdapter;

    public interface OnSelectClassifyListener {
        void onSelectClassify(Cate cate);
    }

    public SelectClassifyDialog(Context context, ArrayList<Cate> list) {
        super(context, R.style.SelectClassifyDialogTheme);
        setContentView(R.layout.dialog_select_classify_dialog);
        initDialog();
        mWheelView = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_province_view);
        findViewById(R.id.dialog_select_classify_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_select_classify_comfire).setOnClickListener(this);

        // Skips any entry equal to one already kept, using Cate equality, so each category appears
        // once; for example [A, B, A] becomes [A, B].
        for (int i = 0; i < list.size(); i++) {
            if (!mData.contains(list.get(i))) {
                mData.add(list.get(i));
            }
        }
        mAdapter = new ClassifyAdapter();
        mWheelView.setViewAdapter(mAdapter);
    }

    public void setListener(OnSelectClassifyListener listener) {
        this.mListener = listener;
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = point.x;
        params.height = DeviceUtil.dipToPx(getContext(), 220);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_classify_cancel:
                dismiss();
                break;

            case R.id.dialog_select_classify_comfire:
                // Without a listener confirm neither closes the dialog nor reports anything; with
                // one, the dialog is dismissed before the callback runs.
                if (mListener != null) {
                    dismiss();
                    // Requires a non-empty list, since the wheel's current index is read from
                    // mData.
                    mListener.onSelectClassify(mData.get(mWheelView.getCurrentItem()));
                }
                break;
        }
    }

    public class ClassifyAdapter extends AbstractWheelAdapter {
        @Override
        public int getItemsCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Reuses convertView when given, rebinding only the tag and the name text.
         */
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            Cate value = mData.get(index);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.dialog_item_classify_simple_wheel, null);
                holder.text = (TextView) convertView.findViewById(R.id.dialog_item_classify_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setTag(value);
            holder.text.setText(value.getName());
            return convertView;
        }

        private class ViewHolder {
            public TextView text;
        }
    }
}
