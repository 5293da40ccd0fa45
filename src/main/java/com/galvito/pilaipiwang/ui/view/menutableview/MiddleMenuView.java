/*
 * Shows a two-column attribute picker: the left list holds group names and the right list holds
 * the names under the selected group. loadData flattens the group-to-children map into parallel
 * lists of group names and parent ids, a per-group cache of child names and a name-to-id map. init
 * passes the groups and childrenItem lists to two TextAdapters. Clicking a group reloads its
 * children from AttributeHelper, and clicking a child reports its text, its id and the selected
 * group's parent id to the OnSelectListener. refreshData and updateShowText later rebuild the data
 * or move the selection.
 */
package com.galvito.pilaipiwang.ui.view.menutableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.AttributeHelper;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.sydato.app.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 中间菜单栏
 *
 */
public class MiddleMenuView extends LinearLayout implements ViewBaseAction {

	private TextAdapter leftViewAdapter;
	private TextAdapter rightViewAdapter;
	private ListView leftView;
	private ListView rightView;

	private ArrayList<String> groups = new ArrayList<>();// 组元素数据列表
	//父类的id列表
	private ArrayList<String> parentIds = new ArrayList<>();
	/**
	 * Names shown in the right list; it is cleared and refilled in place, never reassigned,
	 * because init passes this list to the right adapter.
	 */
	private LinkedList<String> childrenItem = new LinkedList<>();// 子条目元素临时数据列表
	/**
	 * Child names per group, keyed by the group's index in the iteration order of mDatas.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();// 子条目数据列表
	/**
	 * Index of the selected group; tBlockPosition below is the index of the selected child row.
	 */
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private LinkedHashMap<AttributeModel, List<AttributeModel>> mDatas;
	private String showString = "不限";
	/**
	 * Maps a child name to its id; a name that appears under two groups keeps whichever id was put
	 * last.
	 */
	private HashMap<String, String> ids = new HashMap<>();
	private final static String ATTR_LIST = "attr_list";

	private final static String ATTR_PREFERENCES_NAME = "pipi_attr";

	public interface OnSelectListener {
		public void getValue(String showText, String id, String parentId);
	}

	public MiddleMenuView(Context context) {
		super(context);
		init(context);
	}

	public MiddleMenuView(Context context, LinkedHashMap<AttributeModel, List<AttributeModel>> datas) {
		super(context);
		mDatas = datas;
		// Runs before init so groups and children are already filled when the adapters are built.
		loadData();
		init(context);
		// Runs again now that rightViewAdapter exists, so children flagged as selected reach it;
		// this also clears childrenItem, so the current group's names are added back below.
		loadData();
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
	}

	public MiddleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void loadData() {
		ArrayList<String> selectedName = new ArrayList<>();
		if (mDatas != null) {
			int i = 0;
			clearData();
			for (Map.Entry<AttributeModel, List<AttributeModel>> entry : mDatas.entrySet()) {
				groups.add(entry.getKey().getAttrName());
				parentIds.add(entry.getKey().getAttrId());
				List<AttributeModel> childStrings = entry.getValue();
				LinkedList<String> childStringList = new LinkedList<>();
				// A null or empty child list still stores an empty list, which keeps children
				// indices aligned with groups and parentIds.
				if (childStrings != null && childStrings.size() > 0) {
					childStringList.clear();
					for (AttributeModel attributeModel : childStrings) {
						childStringList.add(attributeModel.getAttrName());
						if (attributeModel.isSelect()) {
							selectedName.add(attributeModel.getAttrName());
						}
						ids.put(attributeModel.getAttrName(), attributeModel.getAttrId());
					}
				}
				children.put(i, childStringList);
				i++;
			}
		}
		// On the first constructor pass the right adapter is still null, so selected names are
		// applied only on a later call.
		if (selectedName.size() > 0 && rightViewAdapter != null) {
			rightViewAdapter.setMultySelected(selectedName);
			rightViewAdapter.notifyDataSetChanged();
		}
	}

	private void clearData() {
		groups.clear();
		children.clear();
		childrenItem.clear();
		ids.clear();
		parentIds.clear();
	}

	/*
         *
         * 刷新列表数据的方法
         *
         */
	public void refreshData(LinkedHashMap<AttributeModel, List<AttributeModel>> datas) {
		// mDatas is reused or created before datas is copied in, because loadData reads only
		// mDatas.
		if (mDatas != null) {
			mDatas.clear();
		} else {
			mDatas = new LinkedHashMap<>();
		}
		clearData();
		// Both columns are notified while empty, so null or empty datas leaves them blank.
		leftViewAdapter.notifyDataSetChanged();
		rightViewAdapter.notifyDataSetChanged();
		if (datas != null && datas.size() > 0) {
			mDatas.putAll(datas);
			loadData();
			// After a reload the view returns to the first group and its first child row.
			leftViewAdapter.setSelectedPosition(0);
			childrenItem.clear();
			childrenItem.addAll(children.get(0));
			tEaraPosition = 0;
			tBlockPosition = 0;
		}
	}

	/**
	 * 清空选中
	 */
	public void clearSelected(String defaultText) {
		if (StringUtil.isEmpty(defaultText)) {
			leftViewAdapter.setSelectedPositionNoNotify(0);
		}
		rightViewAdapter.clearSelected(defaultText);
		rightViewAdapter.notifyDataSetChanged();
	}

	public void updateShowText(String partentKey, String childKey) {
		if (partentKey != null && childKey != null) {
			// Matches the group by name; if none matches, childrenItem keeps its current rows and
			// the child search below runs over them.
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).equals(partentKey)) {
					leftViewAdapter.setSelectedPosition(i);
					childrenItem.clear();
					if (i < children.size()) {
						childrenItem.addAll(children.get(i));
					}
					tEaraPosition = i;
					break;
				}
			}
			for (int j = 0; j < childrenItem.size(); j++) {
				// The marker is stripped before comparing; for example a row "不限" compares as
				// empty and matches a childKey of "  ", which trims to empty.
				if (childrenItem.get(j).replace("不限", "").equals(childKey.trim())) {
					rightViewAdapter.setSelectedPosition(j);
					tBlockPosition = j;
					break;
				}
			}
			setDefaultSelect();
		}
	}

	private OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_double_menu_list, this, true);
		leftView = (ListView) findViewById(R.id.listView);
		rightView = (ListView) findViewById(R.id.listView2);

		leftViewAdapter = new TextAdapter(context, groups, R.color.select_attr, R.drawable.choose_eara_item_selector);
		leftViewAdapter.setTextSize(14);
		leftViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		
		// 默认选择列表
		if (tEaraPosition < children.size()) {
			childrenItem.addAll(children.get(tEaraPosition));
		}
		rightViewAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		rightViewAdapter.setTextSize(14);

		rightView.setAdapter(rightViewAdapter);
		leftView.setAdapter(leftViewAdapter);
		rightView.setSelected(false);
		leftView.setSelected(false);

		leftViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Children are fetched fresh by the group's parent id instead of read from the
				// cache, and the result then overwrites that cache entry.
				ArrayList<AttributeModel> attributeModels = AttributeHelper.getAttributeListByParent(parentIds.get(position));
				childrenItem.clear();
				// Clearing ids means that after a group click it maps only the names of this
				// group's children.
				ids.clear();
				if (attributeModels != null && attributeModels.size() > 0) {
					for (AttributeModel attributeModel : attributeModels) {
						childrenItem.add(attributeModel.getAttrName());
						ids.put(attributeModel.getAttrName(), attributeModel.getAttrId());
					}
				}
				children.put(position, new LinkedList<>(childrenItem));
				rightViewAdapter.notifyDataSetChanged();
			}
		});
		rightViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showString = childrenItem.get(position);
				// The id is found by displayed name and is null when the name is not in ids.
				String id = ids.get(showString);
				// The parent id follows the left adapter's selected position, not the position
				// passed to the left click handler.
				int currentPosition = leftViewAdapter.getSelectedPosition();

				String parentId = parentIds.get(currentPosition);
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(showString, id, parentId);
				}
			}
		});
		if (tBlockPosition < childrenItem.size()) {
			// The initial text comes from the stored child row; the "不限" marker is then removed
			// from it.
			showString = childrenItem.get(tBlockPosition);
		}
		if (showString.contains("不限")) {
			showString = showString.replace("不限", "");
		}
		leftView.setSelection(-1);
		rightView.setSelection(-1);
	}

	/**
	 * Scrolls both lists to the stored positions; updateShowText calls this after setting them.
	 */
	public void setDefaultSelect() {
		leftView.setSelection(tEaraPosition);
		rightView.setSelection(tBlockPosition);
	}

	public String getShowText() {
		return showString;
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}

}
