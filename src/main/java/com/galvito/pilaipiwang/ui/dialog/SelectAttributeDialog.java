/*
 * Shows a bottom popup, full width and 350 dp high, listing attribute groups, each with a grid of
 * values, where tapping keeps one value per group selected. initData merges the attributes of
 * category "1" with those of the given Cate, groups them by parent ID, marks any already in the
 * passed list as selected, and adds a titled grid for each top-level attribute. The confirm button
 * gathers the selected values group by group, hands them to the listener and closes the popup.
 * Showing dims the host Activity's window to half opacity, and dismissing restores it.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.AttributeHelper;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.release.Cate;
import com.galvito.util.DeviceUtil;
import com.galvito.widget.ShowAllGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SelectAttributeDialog {
    private LinearLayout attributeLayout;
    /**
     * The context is cast to Activity, so callers must pass an Activity; backgroundAlpha dims and
     * restores its window.
     */
    private Activity mContext;
    private PopupWindow mDialog;
    private View mView;
    /**
     * Keeps insertion order; top-level attributes themselves sit under key "0", and every
     * top-level attrId gets a list, empty if it has no children.
     */
    private LinkedHashMap<String, ArrayList<AttributeModel>> hashMap = new LinkedHashMap<>();//key为parentid
    /**
     * Top-level attributes (parent ID "0") in load order; this sets the order of the rows and of
     * the confirmed selection.
     */
    private ArrayList<AttributeModel> styleNameList = new ArrayList<>();
    /**
     * Grid adapter per top-level attrId, looked up by a child's parent ID to refresh just that
     * group after a tap.
     */
    private HashMap<String, StyleAdapter> styleAdapterMap = new HashMap<>();
    private SelectedListener mListener;
    /**
     * Reused on every confirm: it is cleared and refilled, and this same list object is handed to
     * the listener.
     */
    private ArrayList<AttributeModel> selectList = new ArrayList<>();
    private ArrayList<AttributeModel> attrs;
    private Cate mCate;

    public interface SelectedListener {
        void onSelect(ArrayList<AttributeModel> list);
    }

    /**
     * initView must run before initData, which adds rows to the layout found there; initDialog
     * sizes the popup in between.
     */
    public SelectAttributeDialog(Context context, Cate cate, ArrayList<AttributeModel> list) {
        mCate = cate;
        attrs = list;
        mContext = (Activity) context;
        mDialog = new PopupWindow(context);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_attribute_view, null);
        mDialog.setContentView(mView);
        initView();
        initDialog();
        initData();
    }

    public void setListener(SelectedListener listener) {
        mListener = listener;
    }


    private void initView() {
        attributeLayout = (LinearLayout) mView.findViewById(R.id.layout_select_attribute);
        mView.findViewById(R.id.btn_select_attribute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing and the popup stays open.
                if (mListener != null) {
                    selectList.clear();
                    for (int i = 0; i < styleNameList.size(); i++) {//父属性
                        AttributeModel attributeModel = styleNameList.get(i);
                        // initData gives every top-level attrId a list, so this lookup cannot
                        // return null.
                        ArrayList<AttributeModel> attrModel = hashMap.get(attributeModel.getAttrId());//子属性
                        for (int j = 0; j < attrModel.size(); j++) {
                            if (attrModel.get(j).isSelect()) {
                                selectList.add(attrModel.get(j));
                            }
                        }
                    }
                    mListener.onSelect(selectList);
                    mDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        attributeLayout.removeAllViews();
        ArrayList<AttributeModel> list = new ArrayList<>();
        // Attributes of category "1" are listed first, then the given category's own attributes; a
        // null or empty result from either is skipped.
        ArrayList<AttributeModel> sexList = AttributeHelper.getAttributeListByCategory("1");
        ArrayList<AttributeModel> cateAttrList = AttributeHelper.getAttributeListByCategory(mCate.getId());
        if (sexList != null && sexList.size() != 0) {
            list.addAll(sexList);
        }
        if (cateAttrList != null && cateAttrList.size() != 0) {
            list.addAll(cateAttrList);
        }

        for (int i = 0; i < list.size(); i++) {
            AttributeModel attributeModel = list.get(i);
            String parentid = attributeModel.getParentId();
            if (parentid.equals("0")) {//一级属性
                styleNameList.add(attributeModel);
            }

            // Every attribute, top-level or not, goes into the list under its parent ID; that list
            // is created the first time the ID is seen.
            ArrayList<AttributeModel> style = hashMap.get(parentid);
            if (style == null) {
                style = new ArrayList<>();
            }
            hashMap.put(parentid, style);

            if (attrs != null && attrs.size() != 0) {
                // Preselection relies on AttributeModel equality with the entries of the list
                // passed in, so several values of one group can start out selected.
                if (attrs.contains(attributeModel)) {
                    attributeModel.setSelect(true);
                }
            }

            style.add(attributeModel);
        }

        for (int i = 0; i < styleNameList.size(); i++) {
            AttributeModel attributeModel = styleNameList.get(i);
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_attribute_layout,null);
            TextView name = (TextView) view.findViewById(R.id.style_name);
            ShowAllGridView gridView = (ShowAllGridView) view.findViewById(R.id.dialog_attribute_gridview);
            name.setText(attributeModel.getAttrName());
            ArrayList<AttributeModel> values = hashMap.get(attributeModel.getAttrId());
            // A top-level attribute with no children still gets an empty list, so its grid shows
            // nothing and the confirm loop finds a list.
            if (values == null) {
                values = new ArrayList<>();
                hashMap.put(attributeModel.getAttrId(), values);
            }
            StyleAdapter styleAdapter = new StyleAdapter(values);
            styleAdapterMap.put(attributeModel.getAttrId(),styleAdapter);
            gridView.setAdapter(styleAdapter);
            // Each row fills the width and sits 5 dp below the previous one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DeviceUtil.dipToPx(mContext, 5), 0, 0);
            view.setLayoutParams(params);
            attributeLayout.addView(view);
        }
    }


    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(mContext);
        mDialog.setWidth(point.x);
        mDialog.setHeight(DeviceUtil.dipToPx(mContext, 350));
        mDialog.setOnDismissListener(new PoponDismissListener());
        mDialog.setAnimationStyle(R.style.SelectClassifydialogWindowAnim);
    }


    /**
     * Grid adapter over one group's child list; that list is the same object stored in hashMap, so
     * flags set by SelectListener show after notifyDataSetChanged.
     */
    private class StyleAdapter extends BaseAdapter {
        private ArrayList<AttributeModel> attributeModel;

        public StyleAdapter(ArrayList<AttributeModel> attributeModel) {
            this.attributeModel = attributeModel;
        }

        @Override
        public int getCount() {
            return attributeModel.size();
        }

        @Override
        public Object getItem(int position) {
            return attributeModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            AttributeModel key = attributeModel.get(position);
            // A new cell gets its click listener once; reused cells keep it, and only the tag,
            // text and colours are rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_attribute_value, null);
                holder.styleName = (TextView) convertView.findViewById(R.id.attribute_value);
                holder.styleName.setOnClickListener(new SelectListener());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tagging the text view with its model lets SelectListener know which value was
            // tapped, even after the view is reused for another position.
            holder.styleName.setTag(key);
            holder.styleName.setText(key.getAttrName());
            if (key.isSelect()) {
                holder.styleName.setBackgroundResource(R.drawable.share_plpw_btn_login);
                holder.styleName.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.styleName.setBackgroundResource(R.drawable.share_plpw_btn_disable);
                holder.styleName.setTextColor(mContext.getResources().getColor(R.color.text_color_666666));

            }
            return convertView;
        }

        private class ViewHolder {
            TextView styleName;
        }
    }


    /**
     * Single choice within a group: the tapped value is selected and every sibling under the same
     * parent ID is cleared, compared by attrId. For example, tapping B in a group holding A
     * (selected), B and C leaves only B selected.
     */
    private class SelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AttributeModel attributeModel = (AttributeModel) v.getTag();

            ArrayList<AttributeModel> attrModel = hashMap.get(attributeModel.getParentId());
            for (int i = 0; i < attrModel.size(); i++) {
                AttributeModel attr = attrModel.get(i);
                if (attr.getAttrId().equals(attributeModel.getAttrId())) {
                    attr.setSelect(true);
                } else {
                    attr.setSelect(false);
                }
            }
            // A child's parent ID is its group's attrId, the key its adapter was stored under.
            styleAdapterMap.get(attributeModel.getParentId()).notifyDataSetChanged();
        }
    }

    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 0.5 dims the host while the popup shows; the dismiss listener puts back 1.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Anchors the popup to the bottom of the window holding the given view, then dims that
     * Activity; a dismiss by any route restores the alpha through PoponDismissListener.
     */
    public void show(View view) {
        mDialog.setBackgroundDrawable(new BitmapDrawable());
        mDialog.setFocusable(true);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f); //设置屏幕透明度
    }

}
