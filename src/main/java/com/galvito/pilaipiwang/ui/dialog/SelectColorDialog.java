/*
 * Shows a bottom popup grid of colour choices that the user can multi-select, extend with typed
 * Chinese colour names, and confirm back to a listener. The grid is backed by mColors, which
 * refresh() fills from the preset commonColors plus the custom colours stored as a Gson JSON list
 * in SharedPreferences. Both sources are merged by SelectColor.equals, so equal entries appear
 * once. The constructor wipes the stored list, so each new dialog starts with no stored custom
 * colours. Confirming keeps only the selected custom colours in storage, passes every selected
 * entry to the listener and closes the popup, whose dismiss listener undoes the window dimming
 * from show().
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.SelectColor;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.util.DeviceUtil;
import com.galvito.util.ToastUtil;
import com.galvito.util.VerifyUtil;

import java.util.ArrayList;

/**
 * Grid taps arrive in onItemClick; the add and confirm buttons both arrive in onClick.
 */
public class SelectColorDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Popup holding mView; sized in initDialog and placed at the bottom of the anchor's window by
     * show().
     */
    private PopupWindow mDialog;

    private View mView;
    private ColorAdapter mAdapter;
    private GridView mGridView;

    private EditText mTextColor;

    private OnSelectColorListener mListener;

    /**
     * Cast from the constructor's Context, so callers must pass an Activity; its window is dimmed
     * while the popup shows.
     */
    private Activity mContext;

    /**
     * SharedPreferences file name; JSON_COLOR_DATA is the single key in it, holding the custom
     * colour list as JSON.
     */
    private String SELECT_COLOR_NAME = "select_color";
    private String JSON_COLOR_DATA = "json_color_data";

    private SharedPreferences mPreferences;

    /**
     * Display order is presets first, then custom colours, with no two entries equal by
     * SelectColor.equals; entries are only ever appended, never removed.
     */
    private ArrayList<SelectColor> mColors = new ArrayList<SelectColor>();

    /**
     * 预设的常用颜色
     */
    private ArrayList<SelectColor> commonColors = new ArrayList<SelectColor>();

    /**
     * Last list passed to setSelectColor, held by reference.
     */
    private ArrayList<SelectColor> selectColors;

    private com.google.gson.Gson mGson = new Gson();

    /**
     * Preselects the given colours. Requires the constructor to have run, since it ends with
     * mAdapter.notifyDataSetChanged(). It only sets flags to true, so entries that are already
     * selected stay selected.
     */
    public void setSelectColor(ArrayList<SelectColor> selectColors) {
        this.selectColors = selectColors;
        // 手动添加
        for (int i = 0; i < selectColors.size(); i++) {
            SelectColor color = selectColors.get(i);
            // Containment uses SelectColor.equals. An incoming object equal to a grid entry is
            // skipped here. Any other object is treated as a custom colour: it is marked selected,
            // given the ico_addcolors icon, appended and persisted.
            if (!mColors.contains(color)) {
                color.setSelect(true);
                color.setColor(R.drawable.ico_addcolors);
                mColors.add(color);
                addNewColor(color);
            }
        }
        // 循环检测数据是否一致 并且更新状态
        for (int i = 0; i < mColors.size(); i++) {
            SelectColor selectColor = mColors.get(i);
            // This second pass selects the grid's own matching objects, which covers presets the
            // first loop skipped.
            if (selectColors.contains(selectColor)) {
                selectColor.setSelect(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 选中颜色的回调
     */
    public interface OnSelectColorListener {
        /**
         * Gets every selected entry, presets and custom ones, in grid order.
         */
        public void onSelectColor(ArrayList<SelectColor> selectColors);
    }

    /**
     * Optional; without a listener the confirm button still saves custom colours and closes the
     * popup.
     */
    public void setListener(OnSelectColorListener l) {
        mListener = l;
    }

    /**
     * Order matters here. mContext must be set before initDialog reads the display size, and the
     * adapter must exist before refresh() notifies it. clear() must run before refresh() so that
     * no stored colours from an earlier dialog reach the grid.
     */
    public SelectColorDialog(Context context) {
        mContext = (Activity) context;
        mDialog = new PopupWindow(context);
        // Replaced again in show() before the popup appears.
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_select_color, null);
        mDialog.setContentView(mView);
        initDialog();
        mGridView = (GridView) mView.findViewById(R.id.color_list);
        mTextColor = ((EditText) mView.findViewById(R.id.select_dialog_input_new_colorstr));

        mView.findViewById(R.id.btn_add_new_color).setOnClickListener(this);
        mView.findViewById(R.id.btn_select_color).setOnClickListener(this);
        mGridView.setOnItemClickListener(this);

        mPreferences = context.getSharedPreferences(SELECT_COLOR_NAME, Context.MODE_PRIVATE);
        initData();

        mAdapter = new ColorAdapter();
        mGridView.setAdapter(mAdapter);
        // With the stored list removed, refresh() reads an empty list and the grid starts with the
        // 13 presets only.
        clear();
        refresh();
    }

    /**
     * Full display width and a fixed height of 350 dp converted by DeviceUtil.dipToPx; the dismiss
     * listener restores the alpha that show() lowers.
     */
    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(mContext);
        mDialog.setWidth(point.x);
        mDialog.setHeight(DeviceUtil.dipToPx(mContext, 350));
        mDialog.setOnDismissListener(new PoponDismissListener());
        mDialog.setAnimationStyle(R.style.SelectClassifydialogWindowAnim);

    }


    /**
     * show() passes 0.5 to dim the Activity behind the popup and dismissal passes 1; the
     * attributes are written back with setAttributes so the window applies them.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }


    /**
     * Runs whenever the popup is dismissed, including from the confirm button.
     */
    private class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    /**
     * The anchor view only supplies the window to attach to; the popup is pinned to its bottom
     * edge at offset 0,0.
     */
    public void show(View view) {
        // A background plus focusability lets the popup take key input for the text field and be
        // closed by back or an outside touch.
        mDialog.setBackgroundDrawable(new BitmapDrawable());
        mDialog.setFocusable(true);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Each setSoftInputMode call replaces the previous one, so ADJUST_RESIZE is the mode in
        // effect: the popup resizes above the soft keyboard.
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * Reads mColors directly, so every change to that list must be followed by
     * notifyDataSetChanged().
     */
    private class ColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mColors.size();
        }

        @Override
        public Object getItem(int position) {
            return mColors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled cells through ViewHolder. The "如图" entry shows ico_colorbill with no
         * border. "白色" gets border width 1, and every other entry gets 0. The border is set on
         * each bind so a recycled cell never keeps a stale one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            SelectColor color = mColors.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_color_dialog, parent, false);
                holder.colorName = (TextView) convertView.findViewById(R.id.color_name_text);
                holder.colorImage = (CircleImageView) convertView.findViewById(R.id.color_image);
                holder.selectImage = (CircleImageView) convertView.findViewById(R.id.color_image_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (color.getColorName().equals("如图")) {
                holder.colorImage.setBorderWidth(0);
                holder.colorImage.setImageResource(R.drawable.ico_colorbill);
            } else {
                if (color.getColorName().equals("白色")) {
                    holder.colorImage.setBorderWidth(1);
                } else {
                    holder.colorImage.setBorderWidth(0);
                }
                holder.colorImage.setImageResource(color.getRes());
            }

            holder.colorName.setText(color.getColorName());

            if (color.isSelect()) {
                holder.selectImage.setImageResource(R.drawable.ico_chosen);
            } else {
                // Resource 0 clears the tick, so a recycled cell from a selected entry does not
                // keep it.
                holder.selectImage.setImageResource(0);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView colorName;
            public CircleImageView colorImage;
            public CircleImageView selectImage;
        }
    }

    /**
     * Toggles the tapped entry, and "如图" is exclusive. Picking any other colour deselects the
     * first "如图" entry. Tapping "如图" selects it and clears all others. That branch sets the tapped
     * entry true regardless of the toggle, so tapping an already selected "如图" leaves it selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectColor color = mColors.get(position);
        if (color.isSelect()) {
            color.setSelect(false);
        } else {
            color.setSelect(true);
        }
        if (!color.getColorName().equals("如图")) {
            for (int i = 0; i < mColors.size(); i++) {
                SelectColor selectColor = mColors.get(i);
                if (selectColor.getColorName().equals("如图")) {
                    selectColor.setSelect(false);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mColors.size(); i++) {
                SelectColor selectColor = mColors.get(i);
                if (selectColor.equals(color)) {
                    selectColor.setSelect(true);
                } else {
                    selectColor.setSelect(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Putting null under a key removes it, so later reads get the null default and become an empty
     * list.
     */
    private void clear() {
        mPreferences.edit().putString(JSON_COLOR_DATA, null).commit();
    }

    /**
     * Reads the stored list, appends colour unless an equal one is there, and writes the list
     * back. A duplicate produces a "已经存在" toast and leaves the list unchanged. commit() saves
     * synchronously, so the next getColors() sees the result.
     */
    private void addNewColor(SelectColor color) {
        String jsonData = mPreferences.getString(JSON_COLOR_DATA, null);
        ArrayList<SelectColor> commonColor;
        if (jsonData == null) {
            commonColor = new ArrayList<SelectColor>();
        } else {
            // The TypeToken keeps the element type, so Gson builds SelectColor objects rather than
            // generic maps.
            commonColor = mGson.fromJson(jsonData, new TypeToken<ArrayList<SelectColor>>() {
            }.getType());
        }
        if (!commonColor.contains(color)) {
            commonColor.add(color);
        } else {
            ToastUtil.show(mContext, color.getColorName() + " 已经存在");
        }
        jsonData = mGson.toJson(commonColor);
        mPreferences.edit().putString(JSON_COLOR_DATA, jsonData).commit();
    }

    /**
     * Replaces the whole stored list; the confirm button uses this to keep only the custom colours
     * that are still selected.
     */
    private void addNewColors(ArrayList<SelectColor> colors) {
        String jsonData = mGson.toJson(colors);
        mPreferences.edit().putString(JSON_COLOR_DATA, jsonData).commit();
    }

    /**
     * The stored list becomes colors, with the same outcome as addNewColors.
     */
    private void updateNewColors(ArrayList<SelectColor> colors) {
        String jsonData = mPreferences.getString(JSON_COLOR_DATA, null);
        jsonData = mGson.toJson(colors);
        mPreferences.edit().putString(JSON_COLOR_DATA, jsonData).commit();
    }

    /**
     * Builds the 13 presets in grid order. The first is "如图" with a picture drawable, and the rest
     * are backed by colour resources.
     */
    private void initData() {
        // 添加如图
        SelectColor rutu = new SelectColor("如图", R.drawable.ico_colorbill);
        SelectColor baise = new SelectColor("白色", R.color.common_white);
        SelectColor huise = new SelectColor("灰色", R.color.common_gray);
        SelectColor heise = new SelectColor("黑色", R.color.common_black);
        SelectColor hongse = new SelectColor("红色", R.color.common_red);
        SelectColor huangse = new SelectColor("黄色", R.color.common_yellow);
        SelectColor lvse = new SelectColor("绿色", R.color.common_green);
        SelectColor lanse = new SelectColor("蓝色", R.color.common_blue);
        SelectColor zise = new SelectColor("紫色", R.color.common_purple);
        SelectColor fense = new SelectColor("粉色", R.color.common_pink);
        SelectColor kaqise = new SelectColor("卡其色", R.color.common_khaki);
        SelectColor juse = new SelectColor("橙色", R.color.common_orange);
        SelectColor mise = new SelectColor("米色", R.color.common_beige);
        commonColors.add(rutu);
        commonColors.add(baise);
        commonColors.add(huise);
        commonColors.add(heise);
        commonColors.add(hongse);
        commonColors.add(huangse);
        commonColors.add(lvse);
        commonColors.add(lanse);
        commonColors.add(zise);
        commonColors.add(fense);
        commonColors.add(kaqise);
        commonColors.add(juse);
        commonColors.add(mise);
    }


    /**
     * Appends presets and then stored custom colours through addColor, which skips anything
     * already present. It never removes or reorders entries and never changes the flags of
     * existing cells. Example: after one new custom colour is stored, it becomes the 14th cell
     * after the 13 presets.
     */
    private void refresh() {
        for (int i = 0; i < commonColors.size(); i++) {
            SelectColor color = commonColors.get(i);
            addColor(color);
        }
        ArrayList<SelectColor> colors = getColors();
        for (int i = 0; i < colors.size(); i++) {
            SelectColor color = colors.get(i);
            addColor(color);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * When an equal entry already exists, the grid keeps its own object and selection flag.
     */
    private void addColor(SelectColor color) {
        if (!mColors.contains(color)) {
            mColors.add(color);
        }
    }

    /**
     * 不包括commons
     */
    private ArrayList<SelectColor> getColors() {
        // Deserializes a fresh list on each call; the list is empty when nothing is stored, as
        // right after clear().
        String jsonData = mPreferences.getString(JSON_COLOR_DATA, null);
        ArrayList<SelectColor> commonSize;
        if (jsonData == null) {
            commonSize = new ArrayList<SelectColor>();
        } else {
            commonSize = mGson.fromJson(jsonData, new TypeToken<ArrayList<SelectColor>>() {
            }.getType());
        }
        return commonSize;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_new_color:
                String color = mTextColor.getText().toString();
                // An empty field, or text that VerifyUtil.isChinese rejects, gets a toast and adds
                // nothing.
                if (color.length() == 0) {
                    ToastUtil.show(mContext, "颜色不能为空");
                    return;
                } else if (!VerifyUtil.isChinese(color)) {
                    ToastUtil.show(mContext, "请输入中文");
                    return;
                }
                // New custom entries use the ico_addcolors icon and start selected.
                SelectColor selectColor = new SelectColor(color, R.drawable.ico_addcolors);
                selectColor.setSelect(true);
                addNewColor(selectColor);
                // Choosing a colour clears "如图", as a grid tap does, but here every "如图" entry is
                // cleared, not just the first.
                for (int i = 0; i < mColors.size(); i++) {
                    if (mColors.get(i).getColorName().equals("如图")) {
                        mColors.get(i).setSelect(false);
                    }
                }
                mTextColor.setText("");
                // refresh() reads the stored list back, so the new entry appears, selected, at the
                // end of the grid; if mColors already holds an equal entry, nothing is appended.
                refresh();

                break;
            // Collects selected entries in grid order. Those also found in the stored list become
            // the new stored list, so unselected custom colours are dropped from storage.
            case R.id.btn_select_color:
                ArrayList<SelectColor> selectColors = new ArrayList<SelectColor>();
                ArrayList<SelectColor> newColors = new ArrayList<SelectColor>();
                ArrayList<SelectColor> tempNewColors = getColors();         // 临时保存包括手动添加的颜色
                for (int i = 0; i < mColors.size(); i++) {
                    SelectColor temp = mColors.get(i);

                    if (temp.isSelect()) {
                        selectColors.add(temp);
                        if (tempNewColors.contains(temp)) {
                            newColors.add(temp);
                        }
                    }
                }
                addNewColors(newColors);
                if (mListener != null) {
                    mListener.onSelectColor(selectColors);
                }
                // Dismissing triggers PoponDismissListener, which restores the window alpha.
                mDialog.dismiss();
                break;
        }
    }
}
