/*
 * Tab strip of equal-width text options with an underline: setShowText builds one option per
 * string and tags each with its index. Clicks and switchOption(int) report that index to the
 * listener, move the underline through SuffixUtil and recolor the texts. Options marked with
 * showOrderImage also carry a sort icon: selecting one fresh shows up with status 0, and each
 * repeat selection flips between down (1) and up (0). Non-sortable options give status -1.
 * setShowText must run before any selection call, since the options, texts and util are created
 * there.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.SuffixUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * desc : 资金指示器,用以展示不同类目下对应的资金
 */
public class IndicatorMoneyView extends LinearLayout implements View.OnClickListener {

    public interface SwitchInditorListener {
        void indicatorOption(int which);
    }

    private TextView mIndicator1;
    private TextView mIndicator2;
    private TextView mIndicator3;
    private View mLine1;
    private LinearLayout mOptionView;
    private SuffixUtil util;
    private SwitchInditorListener mListener;
    /**
     * Text of each option in index order, parallel to mNeedShowImage and indexed by the option
     * tag.
     */
    private ArrayList<TextView> textViews;

    private ArrayList<Boolean> mNeedShowImage = new ArrayList<>();//是否需要展示箭头

    private int mSelectedPos = 0;// 当前选中项
    /**
     * Sort state of the selected option: -1 none, 0 up icon, 1 down icon; returned by
     * getCurrentOrderStatus.
     */
    private int mCurrentStatus = -1;

    public IndicatorMoneyView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view before initViews looks up its children by id.
        LayoutInflater.from(context).inflate(R.layout.view_money, this, true);
        initViews();
    }

    public IndicatorMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_money, this, true);
        initViews();
    }

    public void setListener(SwitchInditorListener listener) {
        this.mListener = listener;
    }

    public void setShowText(ArrayList<String> texts) {
        // A null list still replaces textViews with an empty list but keeps the existing option
        // views.
        textViews = new ArrayList<>();
        if (texts != null) {
            // Old options and sort flags are cleared, so each non-null call fully replaces the
            // set.
            mOptionView.removeAllViews();
            mNeedShowImage.clear();
            RelativeLayout target = null;
            for (int i = 0; i < texts.size(); i++) {
                mNeedShowImage.add(false);
                final String text = texts.get(i);
                // Inflated with a null parent; the LinearLayout.LayoutParams set below give each
                // option full size with weight 1, so options share the width equally.
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_view_indicator, null);
                TextView textView =  view.findViewById(R.id.item_text);
                textViews.add(textView);
                textView.setText(text);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                view.setLayoutParams(params);
                view.setOnClickListener(this);
                // The tag is the option's index; onClick, option and both switchOption methods
                // read it back as an int.
                view.setTag(i);
                mOptionView.addView(view);
                if (i == 0) {
                    target = view;
                }
            }
            // SuffixUtil gets the first option, the underline view and 5 dp converted to pixels;
            // with an empty list the first option is null.
            util = new SuffixUtil(target, mLine1, DeviceUtil.dipToPx(getContext(), 5));
            util.moveTo(0);
            option(0);
            // After option 0 is highlighted, the selection is reset to -1, so the first tap on any
            // option, including 0, counts as a fresh selection and shows the up icon instead of
            // toggling.
            mSelectedPos = -1;
            mCurrentStatus = -1;
        }
    }

    /**
     * 获取指示器下方文本
     *
     * @return
     */
    public ArrayList<TextView> getTextViews() {
        return textViews;
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mOptionView = (LinearLayout) findViewById(R.id.indication_option);
        mIndicator1 = (TextView) findViewById(R.id.income_total);
        mIndicator2 = (TextView) findViewById(R.id.withdraw_total);
        mIndicator3 = (TextView) findViewById(R.id.detail_total);
        mLine1 = findViewById(R.id.indicator_line1);
        mIndicator1.setOnClickListener(this);
        mIndicator2.setOnClickListener(this);
        mIndicator3.setOnClickListener(this);
    }

    /**
     * 设置选中项与其余项的文字颜色
     *
     * @param which
     */
    private void option(int which) {
        for (int i = 0; i < mOptionView.getChildCount(); i++) {
            RelativeLayout view = (RelativeLayout) mOptionView.getChildAt(i);
            TextView textView = (TextView) view.findViewById(R.id.item_text);
            // Matches by tag rather than by child index; the chosen option gets the highlight
            // color and every other option the plain color.
            if (which == (int) view.getTag()) {
                textView.setTextColor(getContext().getResources().getColor(R.color.buyer_new_top_bar_color));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.buyer_text_color2));
            }
        }
    }

    /**
     * 展示下划线
     *
     * @param target
     */
    private void switchOption(View target) {
        int which = (int) target.getTag();
        util.moveTo(which);
        option(which);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click is only tracked: the underline, colors and sort state stay
        // unchanged.
        if (mListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The listener is told first and the view updated after; mSelectedPos is written last
        // because changeOrderImage compares which with the previous selection.
        int which = (int) v.getTag();
        mListener.indicatorOption(which);
        switchOption(v);
        changeOrderImage(which);
        mSelectedPos = which;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 手动设置选中某一个选项
     *
     * @param position
     */
    public void switchOption(int position) {
        // A listener must be set before this call, since it is invoked directly; a position
        // outside 0 to child count minus 1 matches no child and changes nothing.
        int nums = mOptionView.getChildCount();
        for (int i = 0; i < nums; i++) {
            if (i == position) {
                View view = mOptionView.getChildAt(i);
                int which = (int) view.getTag();
                mListener.indicatorOption(which);
                switchOption(view);
                changeOrderImage(which);
                mSelectedPos = which;
                break;
            }
        }
    }

    /**
     * 切换排序图标
     *
     * @param which
     */
    private void changeOrderImage(int which) {

        // Every sortable option is reset to the default icon before the selected one gets up or
        // down.
        for (int i = 0; i < mNeedShowImage.size(); i++) {
            TextView tv = textViews.get(i);
            if (mNeedShowImage.get(i)) {
                setPriceTextViewDrawable(tv, R.drawable.ico_screen_default);
            }
        }

        // With option 2 sortable: a first tap on 2 gives up and status 0, tapping 2 again gives
        // down and 1, and a third tap gives up and 0; tapping a non-sortable option sets -1.
        if (mNeedShowImage.get(which)) {
            if (which == mSelectedPos) {
                if (mCurrentStatus == 1) {
                    mCurrentStatus = 0;
                    setPriceTextViewDrawable(textViews.get(which), R.drawable.ico_screeb_up);
                } else {
                    mCurrentStatus = 1;
                    setPriceTextViewDrawable(textViews.get(which), R.drawable.ico_screeb_down);
                }
            } else {
                setPriceTextViewDrawable(textViews.get(which), R.drawable.ico_screeb_up);
                mCurrentStatus = 0;
            }
        } else {
            mCurrentStatus = -1;
        }
    }

    public void showOrderImage(int index) {
        // The index must be within the list built by setShowText, otherwise set throws
        // IndexOutOfBoundsException; the flag lasts until the next setShowText clears it.
        mNeedShowImage.set(index, true);
        TextView textView = getTextViews().get(index);
        setPriceTextViewDrawable(textView, R.drawable.ico_screen_default);
    }

    /**
     * 给价格View添加图标
     */
    private void setPriceTextViewDrawable(TextView textView, int res) {
        Drawable filltertypeImage = getResources().getDrawable(res);
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // width and height and placed to the right of the text.
        filltertypeImage.setBounds(0, 0, filltertypeImage.getMinimumWidth(), filltertypeImage.getMinimumHeight());
        textView.setCompoundDrawables(null, null, filltertypeImage, null);
    }

    public int getCurrentOrderStatus() {
        return mCurrentStatus;
    }
}
