/*
 * Shows category names in a ListView and reports the chosen category's id and name to a listener.
 * loadData fills two parallel lists, names and ids, index for index. The TextAdapter holds the
 * names list itself, so the rows change by clearing and refilling that list and then notifying the
 * adapter. A row click reaches this view through the adapter's click listener, which looks up both
 * lists by the clicked position.
 */
package com.galvito.pilaipiwang.ui.view.menutableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.CategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧分类菜单：一列分类名，点击回调分类 id 与名称。
 */
public class LeftMenuView extends LinearLayout implements ViewBaseAction {

    /**
     * This is the same list object the adapter holds. Change its contents, not the reference, or
     * the adapter stops seeing updates.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private final TextAdapter adapter;
    private final ListView mListView;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void getValue(String id, String showText);
    }

    public LeftMenuView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_single_list_menu, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(context, names, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(14);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mOnSelectListener != null) {
                    // loadData fills ids and names together, so any position valid in one list is
                    // valid in the other.
                    mOnSelectListener.getValue(ids.get(position), names.get(position));
                }
            }
        });
    }

    public void loadData(List<CategoryModel> cates) {
        names.clear();
        ids.clear();
        for (CategoryModel cate : cates) {
            names.add(cate.getCateName());
            ids.add(cate.getCateId());
        }
        // Without this notify, the ListView keeps drawing the old rows.
        adapter.notifyDataSetChanged();
    }

    /** 选中第 position 个分类（不回调）。 */
    public void setSelected(int position) {
        // setSelectedPosition redraws the highlight, and setSelection scrolls the list so the row
        // is in view.
        adapter.setSelectedPosition(position);
        mListView.setSelection(position);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
