/*
 * Builds an equal-width tab strip with a sliding underline and an optional sort arrow on some
 * tabs. setShowText or setShowText2 must run first: each makes one weighted child per label, tags
 * it with its index, and creates the SuffixUtil that moves the underline. After that, a click or
 * switchOption(int) moves the underline, recolours the labels and updates the arrow. Click
 * selections are reported to the listener through the underline animation's end callback.
 * mSelectedPos and mCurrentStatus carry the last tab and its sort direction from one selection to
 * the next.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.SuffixUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class IndicatorView extends LinearLayout implements View.OnClickListener {


    /**
     * 选项父容器
     */
    private LinearLayout mOptionView;

    /**
     * 下划线
     */
    private View mLine1;


    /**
     * Colour resource ID for unselected labels, not a colour value, because option passes it to
     * getColor; 0 means the default unselected colour is used.
     */
    private int mTextColor;


    /**
     * 监听
     */
    private SwitchInditorListener mListener;

    private SuffixUtil suffixUtil;

    /**
     * Only this constructor inflates view_indecator into the view, so initViews can find the
     * option container and the underline.
     */
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_indecator, this, true);
        initViews();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setListener(SwitchInditorListener listener) {
        this.mListener = listener;
    }

    /**
     * Changes the height of the option container only, not of the whole view.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mOptionView.getLayoutParams();
        layoutParams.height = height;
        mOptionView.setLayoutParams(layoutParams);
    }

    /**
     * Takes a colour resource ID. It only affects labels recoloured by a later call to option.
     */
    public void setTextColor(int color) {
        mTextColor = color;
    }

    private ArrayList<TextView> textViews;

    /**
     * Replaces all tabs with plain-text labels, clears every arrow flag and selects tab 0. The
     * list position doubles as the view tag, which option, onClick and changeOrderImage read back
     * as the tab index.
     */
    public void setShowText(ArrayList<String> data) {
        textViews = new ArrayList<>();
        if (data == null) {
            return;
        }
        mOptionView.removeAllViews();
        mNeedShowImage.clear();
        //滑动下划线
        RelativeLayout views = null;


        for (int i = 0; i < data.size(); i++) {
            mNeedShowImage.add(false);
            String item = data.get(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_view_indicator, null);
            TextView textView = (TextView) view.findViewById(R.id.item_text);
            textViews.add(textView);
            textView.setText(item);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(this);
            view.setTag(i);
            mOptionView.addView(view);
            if (i == 0) {
                views = view;
            }

        }
        // The underline is tied to the first tab and given 10 dp converted to pixels; setShowText2
        // uses 5 dp here.
        suffixUtil = new SuffixUtil(views, mLine1, DeviceUtil.dipToPx(getContext(), 10));
        suffixUtil.moveTo(0);
        option(0);
        mSelectedPos = 0;
    }


    /**
     * Same as setShowText but for styled text, with a 5 dp value passed to SuffixUtil instead of
     * 10 dp.
     */
    public void setShowText2(ArrayList<Spanned> data) {
        textViews = new ArrayList<>();
        if (data == null) {
            return;
        }
        mOptionView.removeAllViews();
        mNeedShowImage.clear();
        //滑动下划线
        RelativeLayout views = null;


        for (int i = 0; i < data.size(); i++) {
            mNeedShowImage.add(false);
            Spanned item = data.get(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_view_indicator, null);
            TextView textView = (TextView) view.findViewById(R.id.item_text);
            textViews.add(textView);
            textView.setText(item);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(this);
            view.setTag(i);
            mOptionView.addView(view);
            if (i == 0) {
                views = view;
            }

        }
        suffixUtil = new SuffixUtil(views, mLine1, DeviceUtil.dipToPx(getContext(), 5));
        suffixUtil.moveTo(0);
        option(0);
        mSelectedPos = 0;
    }


    public int getViewCount() {
        return mOptionView.getChildCount();
    }

    /**
     * position must be an existing child index; only the label text changes, and the colour and
     * arrow stay as they are.
     */
    public void updateContent(int position, Spanned content) {
        View view = mOptionView.getChildAt(position);
        TextView textView = (TextView) view.findViewById(R.id.item_text);
        textView.setText(content);
    }

    /**
     * Returns the field itself, so changes a caller makes to the list are seen by changeOrderImage
     * and showOrderImage.
     */
    public ArrayList<TextView> getTextViews() {
        return textViews;
    }

    private void initViews() {
        mOptionView = (LinearLayout) findViewById(R.id.indication_option);
        mLine1 = findViewById(R.id.indicator_line1);
    }

    /**
     * 选中选项
     */
    private void option(int position) {
        for (int i = 0; i < mOptionView.getChildCount(); i++) {
            RelativeLayout child = (RelativeLayout) mOptionView.getChildAt(i);
            TextView textView = (TextView) child.findViewById(R.id.item_text);
            if (position == ((int) child.getTag())) {
                textView.setTextColor(getContext().getResources().getColor(R.color.buyer_new_top_bar_color));
            } else {
                if (mTextColor != 0) {
                    textView.setTextColor(getContext().getResources().getColor(mTextColor));
                } else {
                    textView.setTextColor(getContext().getResources().getColor(R.color.buyer_text_color2));
                }

            }
        }

    }

    /**
     * Moves the underline without an animation callback, so the listener is not notified.
     */
    private void switchOption(View view) {
        int position = (int) view.getTag();
        suffixUtil.moveTo(position);
        option(position);
    }

    private void switchOption(View view, Animation.AnimationListener listener) {
        int position = (int) view.getTag();
        suffixUtil.moveTo(position, listener);
        option(position);
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }


        final int s = (int) view.getTag();
        // The listener hears about the new tab from the underline animation's end callback, so it
        // fires after the move, not during this click.
        switchOption(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                mListener.indicatorOption(s);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Must run before mSelectedPos is updated, because changeOrderImage compares the clicked
        // tab with the previous selection to decide whether to flip the sort direction.
        changeOrderImage(s);
        mSelectedPos = s;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Selects a tab from code without notifying the listener. A position outside 0 to count minus
     * 1 leaves the tabs unchanged and instead calls the listener with 0.
     */
    public void switchOption(int position) {
        int count = mOptionView.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                View view = mOptionView.getChildAt(i);
                int s = (int) view.getTag();
                switchOption(view);
                changeOrderImage(s);
                mSelectedPos = s;
                return;
            }
        }
        mListener.indicatorOption(0);
    }

    /**
     * One flag per tab, refilled with false by setShowText and setShowText2; showOrderImage turns
     * a flag on so that tab shows a sort arrow.
     */
    private ArrayList<Boolean> mNeedShowImage = new ArrayList<>();

    /**
     * Resets every arrow tab to the neutral icon, then sets the arrow on tab tag. Example: tab 2
     * has an arrow, is already selected and its status is 0, so clicking it sets status 1 and
     * shows the down icon, and clicking it again sets 0 and the up icon. Clicking arrow tab 1 from
     * tab 2 gives tab 1 the up icon with status 0. A tab without an arrow sets status -1.
     */
    private void changeOrderImage(int tag) {
        for (int i = 0; i < mNeedShowImage.size(); i++) {
            TextView tv = textViews.get(i);
            boolean needShow = mNeedShowImage.get(i);
            if (needShow) {
                setPriceTextViewDrawable(tv, R.drawable.ico_screen_default);
            }
        }
        boolean currentNeedShow = mNeedShowImage.get(tag);
        if (currentNeedShow) {
            if (tag == mSelectedPos) {
                if (mCurrentStatus == 1) {
                    mCurrentStatus = 0;
                    setPriceTextViewDrawable(textViews.get(tag), R.drawable.ico_screeb_up);
                } else {
                    mCurrentStatus = 1;
                    setPriceTextViewDrawable(textViews.get(tag), R.drawable.ico_screeb_down);
                }
            } else {
                setPriceTextViewDrawable(textViews.get(tag), R.drawable.ico_screeb_up);
                mCurrentStatus = 0;
            }
        } else {
            mCurrentStatus = -1;
        }
    }

    /**
     * index must be below the current tab count. The arrow starts neutral until the tab is
     * selected.
     */
    public void showOrderImage(int index) {
        mNeedShowImage.set(index, true);
        setPriceTextViewDrawable(getTextViews().get(index), R.drawable.ico_screen_default);
    }

    private void setPriceTextViewDrawable(TextView textView, int drawableID) {
        Drawable drawable = getResources().getDrawable(drawableID);
        // setCompoundDrawables draws using the bounds already on the drawable, so they are set to
        // its minimum size first; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public int getCurrentOrderStatus() {
        return mCurrentStatus;
    }

    /**
     * -1为不应该显示容器,0升序，1降序
     */
    private int mCurrentStatus = -1;

    /**
     * Index of the last tab chosen by click or switchOption(int). setShowText and setShowText2
     * reset it to 0.
     */
    private int mSelectedPos = 0;


    /**
     * 切换选项的监听
     */
    public interface SwitchInditorListener {
        void indicatorOption(int position);
    }


}
