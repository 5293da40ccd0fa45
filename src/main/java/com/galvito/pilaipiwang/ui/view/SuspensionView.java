/*
 * Renders a row of six tabs and keeps exactly one highlighted. A tab click calls the matching
 * method on the registered OnPriceTypeListener, stores that tab's type code in mNewStyleType, then
 * moves the highlight with switchLevel. setCurrentType works the other way: it stores a code, and
 * switchType maps the code back to a tab id for switchLevel. The highlight is driven only by the
 * RelativeLayout children of menu_layout, each holding a label at index 0 and an indicator at
 * index 1.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.AccountManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SuspensionView extends LinearLayout implements View.OnClickListener{

    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";


    private TextView mNewStyle;//全部商品
    private TextView mFollow;//关注商品
    private TextView mPriceLow;//低价商品
    private TextView mPriceMiddle;//中价商品
    private TextView mPriceHigh;//高价商品
    private TextView mPriceNew;//新品
    private LinearLayout mMenuLayout;
    private View mLine;
    private OnPriceTypeListener mListener;
    /**
     * Type code of the selected tab; it starts at "0", so init highlights the all tab.
     */
    private String mNewStyleType = "0";
    private AccountManager accountManager;


    public SuspensionView(Context context) {
        super(context);
        accountManager = AccountManager.getInstance();
        init(context);
    }

    public SuspensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountManager = AccountManager.getInstance();
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view itself, so the findViewById calls below search the inflated tab
        // row.
        LayoutInflater.from(context).inflate(R.layout.layout_price_grade_header, this);

        mNewStyle = findViewById(R.id.type_all);
        mFollow = findViewById(R.id.type_follow);
        mPriceLow = findViewById(R.id.type_low);
        mPriceMiddle = findViewById(R.id.type_middle);
        mPriceHigh = findViewById(R.id.type_high);
        mPriceNew = findViewById(R.id.type_new);

        // Clicks are taken on the *_layout containers, not the labels, because onClick and
        // switchLevel both match on the container ids.
        findViewById(R.id.type_all_layout).setOnClickListener(this);
        findViewById(R.id.type_new_layout).setOnClickListener(this);
        findViewById(R.id.type_follow_layout).setOnClickListener(this);
        findViewById(R.id.type_low_layout).setOnClickListener(this);
        findViewById(R.id.type_middle_layout).setOnClickListener(this);
        findViewById(R.id.type_high_layout).setOnClickListener(this);

        mMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        mLine = findViewById(R.id.indicator_line1);

        // Applies the initial code so a tab is highlighted before any click.
        switchType();

    }

    /**
     * Returns the same field as getCurrentType.
     */
    public String getType() {
        return mNewStyleType;
    }
    public void setLowText(String text) {
        mPriceLow.setText(text);
    }
    public void setMiddleText(String text) {
        mPriceMiddle.setText(text);
    }
    public void setHighText(String text) {
        mPriceHigh.setText(text);
    }
    public void setNewText(String text) {
        mPriceNew.setText(text);
    }

    public void setListener(OnPriceTypeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a click is only tracked: neither the type code nor the highlight
        // changes.
        if (mListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {

            case R.id.type_all_layout:
                // Each listener method runs before mNewStyleType is updated, so getType() called
                // inside the callback still returns the previous code.
                mListener.onAll();
                mNewStyleType = "0";
                break;
            case R.id.type_follow_layout:
                mListener.onFollow();
                mNewStyleType = "4";
                break;
            case R.id.type_low_layout:
                mListener.onLow();
                mNewStyleType = "1";
                break;
            case R.id.type_middle_layout:
                mListener.onMiddle();
                mNewStyleType = "2";
                break;
            case R.id.type_high_layout:
                mListener.onHigh();
                mNewStyleType = "3";
                break;
            case R.id.type_new_layout:
                mListener.onNew();
                mNewStyleType = "5";
                break;
        }

        // Runs for any id, but only an id matching a child of menu_layout changes the highlight.
        switchLevel(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 切换分类
     *
     * @param id
     */
    private void switchLevel(int id) {

        // When no user is signed in, a follow tap leaves the previous tab highlighted, although
        // the listener has already been called and the code already set to "4".
        if(accountManager.getUser() == null){
            if(id == R.id.type_follow_layout){
                return;
            }
        }

        // Each RelativeLayout child is cleared, then the child whose id equals id is selected in
        // the same iteration, so the selection is never undone by its own clearing.
        for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
            View child = mMenuLayout.getChildAt(i);
            if (child != null) {
                if (child instanceof RelativeLayout) {
                    setSelectView((RelativeLayout) child);
                }
            }
            if (child != null && child.getId() == id) {

                // The cast assumes the matched child is a RelativeLayout laid out like the others.
                RelativeLayout layout = ((RelativeLayout) child);
                TextView tagName = (TextView) layout.getChildAt(0);
                View indicator = layout.getChildAt(1);
                tagName.setSelected(true);
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deselects a tab: the label loses its selected state and the indicator becomes GONE, so it
     * takes no space.
     */
    private void setSelectView(RelativeLayout layout) {
        TextView tagName = (TextView) layout.getChildAt(0);
        View indicator = layout.getChildAt(1);
        tagName.setSelected(false);
        indicator.setVisibility(View.GONE);
    }

    /**
     * Accepts any string; an unknown code such as "7" highlights the all tab through switchType's
     * default branch but stays stored, so getType() returns "7".
     */
    public void setCurrentType(String type) {
        mNewStyleType = type;
        if ("3".equals(mNewStyleType)) {
        }
        switchType();
    }

    public String getCurrentType(){
        return mNewStyleType;
    }

    /**
     * 根据当前类型切换选中项 0:全部,1:低价,2:中价,3:高价,4:关注,5:新品
     */
    private void switchType() {
        int id = -1;
        switch (mNewStyleType) {
            case "0":
                id =R.id.type_all_layout;
                break;
            case "4":
                id =R.id.type_follow_layout;
                break;
            case "1":
                id =R.id.type_low_layout;
                break;
            case "2":
                id =R.id.type_middle_layout;
                break;
            case "3":
                id =R.id.type_high_layout;
                break;
            case "5":
                id =  R.id.type_new_layout;
                break;
            default:
                id =R.id.type_all_layout;
                break;
        }

        switchLevel(id);
    }

    /**
     * onFollow and onNew have empty defaults, so an implementer must supply only onAll, onLow,
     * onMiddle and onHigh.
     */
    public interface OnPriceTypeListener {

        void onAll();
        default void onFollow() {
        }
        default void onNew() {
        }
        void onLow();

        void onMiddle();

        void onHigh();
    }
}
