/*
 * A single freight rule row with a selected-area field, a first-unit price and an additional-unit
 * price. Its labels and hints switch between per-piece and per-weight wording according to the
 * shipping type given at construction. A parent fills the row through setValue or setArea and
 * reads it back through the getters. The area ids travel as the tag of tv_areas. Clicks on the
 * delete zone and the area zone are forwarded to the OperatorListener. The two getErrorr methods
 * mark an input with an error when its value falls outside (0, 50].
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Locale;

public class FreightageItemView extends RelativeLayout implements View.OnClickListener {
    private TextView mFirstWeight;
    private TextView mOtherWeight;
    private RelativeLayout rl_area;
    private EditText tv_first_weight;
    private EditText tv_other_weight;
    private LinearLayout op_layout;
    private OperatorListener mListener;
    private Context mContext;
    private TextView tv_areas;
    //为"2"时按件计，否则按重量计
    private String mShippingType;

    /**
     * Callbacks for the parent: remove when the delete zone is tapped, and toSelectArea when the
     * area zone is tapped.
     */
    public interface OperatorListener {
        public void remove(FreightageItemView v);
        public void toSelectArea(FreightageItemView v);
    }

    /**
     * Holds one listener, and a later call replaces the earlier one.
     */
    public void addOperatorListener(OperatorListener listener) {
        mListener = listener;
    }


    public FreightageItemView(Context context,String s) {
        super(context);
        // The type must be set before initViews and must be non-null, because initViews calls
        // equals on it.
        mShippingType = s;
        mContext = context;
        initViews(context);
    }
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.freightage_item, this);
        //Layout
        op_layout = (LinearLayout) findViewById(R.id.op_layout);
        op_layout.setOnClickListener(this);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_area.setOnClickListener(this);
        //views
        tv_areas = (TextView) findViewById(R.id.tv_areas);
        tv_first_weight = (EditText) findViewById(R.id.tv_first_weight);
        tv_other_weight = (EditText) findViewById(R.id.tv_other_weight);
        // setFilters replaces any filters declared in the layout with this single one.
        tv_first_weight.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
        tv_other_weight.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
        mFirstWeight = (TextView) findViewById(R.id.first_weight);
        mOtherWeight = (TextView) findViewById(R.id.other_weight);
        if (mShippingType.equals("2")){
            mFirstWeight.setText("首件");
            mOtherWeight.setText("续件");
            tv_first_weight.setHint("1件以内");
            tv_other_weight.setHint("超过1件");
        }else{
            mFirstWeight.setText("首重");
            mOtherWeight.setText("续重");
            tv_first_weight.setHint("1公斤以内");
            tv_other_weight.setHint("超过1公斤");
        }
    }

    public void setValue(String areas, String first_weight, String other_weight, ArrayList<String> areaIds) {
        tv_areas.setText(areas);
        tv_areas.setTag(areaIds);
        // A null or empty value becomes "0" and shows as "0.00", while "12.5" shows as "12.50".
        // Locale.US keeps a dot separator so the text parses back with Double.parseDouble.
        // Non-numeric text throws NumberFormatException.
        tv_first_weight.setText(String.format(Locale.US, "%.2f", Double.parseDouble(StringUtil.isEmpty(first_weight) ? "0" : first_weight)));
        tv_other_weight.setText(String.format(Locale.US, "%.2f", Double.parseDouble(StringUtil.isEmpty(other_weight) ? "0" : other_weight)));
    }

    /**
     * Updates only the area text and ids and leaves both prices as they are.
     */
    public void setArea(String areas, ArrayList<String> areaIds) {
        tv_areas.setText(areas);
        tv_areas.setTag(areaIds);
    }

    public ArrayList<String> getAreaIDS() {
        ArrayList<String> list = new ArrayList<>();

        // Without a tag, a new empty list is returned. Otherwise the stored list object itself is
        // returned, so changes to it also change the view's tag.
        if (tv_areas.getTag() != null) {
            list = (ArrayList<String>) tv_areas.getTag();
        }
        return list;
    }

    public String getFirstWeight() {
        // Empty input reads as "0", which the validation below rejects.
        if (TextUtils.isEmpty(tv_first_weight.getText().toString())) {
            return "0";
        }
        return tv_first_weight.getText().toString();
    }

    /**
     * The accepted range is greater than 0 and at most 50. For example, "0" and "50.01" get an
     * error and "50" does not. The method sets an error only and returns nothing.
     */
    public void getErrorrFirstWeight() {
        if (mShippingType.equals("2")){
            if (Double.valueOf(this.getFirstWeight()) <= 0 || Double.valueOf(this.getFirstWeight()) > 50.00){
                tv_first_weight.setError("首件不能大于50元，不能小于0.01元");
            }
        }else {
            if (Double.parseDouble(this.getFirstWeight()) <= 0 || Double.parseDouble(this.getFirstWeight()) > 50.00){
                tv_first_weight.setError("首重不能大于50元，不能小于0.01元");
            }
        }
    }

    public String getOtherWeight() {
        if (TextUtils.isEmpty(tv_other_weight.getText().toString())) {
            return "0";
        }
        return tv_other_weight.getText().toString();
    }

    /**
     * Applies the same (0, 50] range to the additional-unit price for both shipping types.
     */
    public void getErrorrOtherWeight() {
        if (mShippingType.equals("2")){
            if (Double.parseDouble(this.getOtherWeight()) <= 0 || Double.parseDouble(this.getOtherWeight()) > 50){
                tv_other_weight.setError("续件不能大于50元，不能小于0元");
            }
        }else{
            if (Double.parseDouble(this.getOtherWeight()) <= 0 || Double.parseDouble(this.getOtherWeight()) > 50){
                tv_other_weight.setError("续重不能大于50元，不能小于0元");
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_layout:
                if (mListener != null) {
                    mListener.remove(FreightageItemView.this);
                }
                break;
            case R.id.rl_area:
                if (mListener != null) {
                    mListener.toSelectArea(FreightageItemView.this);
                }
                break;
            default:
                break;
        }
        // Every click is reported to the analytics helper, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
