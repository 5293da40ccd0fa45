/*
 * Arranges adapter-supplied tag views into wrapped rows and tracks which tags are selected.
 * doLayout first places every tag in its own TagRowView row. Once a row's measure pass finds every
 * tag with a positive measured width, testLayoutDone posts update. update pulls tags up into
 * earlier rows while they fit, then assigns margins and optional weights. The flag field limits
 * this reflow to one run per doLayout, and clear resets it. Clicks go through onClick, which
 * consults the optional trigger, enforces single or multiple selection and notifies the listener.
 */
package com.galvito.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvito.R;

import java.util.ArrayList;

public class TagFlowLayout extends LinearLayout implements View.OnClickListener {
	
	/**
	 * 流式布局每行视图
	 */
	private class TagRowView extends LinearLayout{

		public TagRowView(Context context) {
			super(context);
		}
		
		@Override
		protected void measureChild(View child, int parentWidthMeasureSpec,
				int parentHeightMeasureSpec) {
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
			// Each measure pass of a row checks whether the tags are ready until the reflow has
			// been scheduled; after that flag is nonzero and the check is skipped.
			if(flag == 0)
			{
				testLayoutDone();
			}
		}
		
		@Override
		protected void measureChildWithMargins(View child,
				int parentWidthMeasureSpec, int widthUsed,
				int parentHeightMeasureSpec, int heightUsed) {
			super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
					parentHeightMeasureSpec, heightUsed);
			if(flag == 0)
			{
				testLayoutDone();
			}
		}
		
	}
	
	/**
	 * 标签适配器
	 */
	public static abstract class TagAdapter{
		
		/**
		 * Set by setTagAdapter so that notifyDataSetChanged can rebuild the owning layout; while
		 * it is null the notification does nothing.
		 */
		private TagFlowLayout tagFlowLayout;
		/**
		 * 标签数量
		 * @return
		 */
		public abstract int getCount();
		/**
		 * 获取视图
		 * @param position
		 * @return
		 */
		public abstract View getView(int position);
		/**
		 * 数据发生变化则调用此方法
		 */
		public void notifyDataSetChanged()
		{
			if(tagFlowLayout != null)
			{
				tagFlowLayout.doLayout();
			}
		}
		
	}
	/**
	 * 标签选择变化监听器
	 */
	public static interface OnTagSelectionChangedListener
	{
		void onTagSelectionChanged(TagFlowLayout parent, View view, int position, boolean isSelected);
	}
	/**
	 * 在标签选择变化前触发，返回false则取消此次变化
	 */
	public static interface BeforeTagSelectionChangeTrigger
	{
		boolean beforeTagSelectionChange(TagFlowLayout parent, View view, int position, boolean isSelected);
	}
	/**
	 * View tag keys must look like application resource ids, so the low 24 bits of the class hash
	 * are kept and the top byte is forced to 0x7F; under this key each tag view holds its adapter
	 * position.
	 */
	private static final int KEY_INDEX = (TagFlowLayout.class.hashCode() & 0x00FFFFFF) | 0x7F000000;
	private TagAdapter adapter;
	private ArrayList<View> tagViews;
	private OnTagSelectionChangedListener onTagSelectListener;
	private BeforeTagSelectionChangeTrigger beforeTagSelectTrigger;
	private ViewGroup.LayoutParams rowLayoutParams;
	private int gapHorizontal;// 水平方向标签间隙
	private int gapVertical;// 垂直方向标签间隙
	private boolean isExtendable;// 是否支持扩展，换言之能否达到充满屏幕的效果
	private boolean isSelectable;// 是否可选择
	private boolean isMultiSelect;// 是否支持多点选择
	/**
	 * Index of the selected tag in single-select mode, or -1 when none is selected.
	 */
	private int selectedTagIndex;
	/**
	 * 0 until every tag is measured, 1 while the reflow is posted, 2 once it has run; clear sets
	 * it back to 0.
	 */
	private int flag;// 标记布局调整命令是否已经执行
	
	public TagFlowLayout(Context context) {
		super(context);
		flag = 0;
		selectedTagIndex = -1;
		gapHorizontal = gapVertical = 0;
		isExtendable = isSelectable = isMultiSelect = false;
		tagViews = new ArrayList<View>();
		rowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setOrientation(VERTICAL);
	}

	public TagFlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		flag = 0;
		selectedTagIndex = -1;
		gapHorizontal = gapVertical = 0;
		isExtendable = isSelectable = isMultiSelect = false;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
		// Index 1 of the styleable array is read as the horizontal gap and index 0 as the vertical
		// gap, each defaulting to 24 px.
		gapHorizontal = ta.getDimensionPixelSize(1, 24);
		gapVertical = ta.getDimensionPixelSize(0, 24);
		ta.recycle();
	}
	/**
	 * 设置间距大小
	 * @param px
	 */
	public void setGapHorizontal(int px)
	{
		if(px < 0)
		{
			throw new IllegalArgumentException();
		}
		// The gaps are read only by update and getBlankWidth, so a change shows at the next
		// reflow.
		gapHorizontal = px;
	}
	public void setGapVertical(int px)
	{
		if(px < 0)
		{
			throw new IllegalArgumentException();
		}
		gapVertical = px;
	}
	/**
	 * 设置是否可扩展
	 * @param extendable
	 */
	public void setExtendable(boolean extendable)
	{
		isExtendable = extendable;
	}
	/**
	 * 设置是否可选择
	 * @param selectable
	 */
	public void setSelectable(boolean selectable)
	{
		// Click listeners are attached only in doLayout, so a change here reaches the tags only
		// after the next rebuild.
		isSelectable = selectable;
		if(!selectable)
		{
			isMultiSelect = false;
		}
	}
	/**
	 * 设置是否可多选
	 */
	public void setMultiSelect(boolean multiSelect)
	{
		isMultiSelect = multiSelect;
		if(multiSelect)
		{
			isSelectable = true;
		}
	}
	/**
	 * 获取选中的单个项
	 * @return
	 */
	public int getSelectedTag()
	{
		// Only single-select mode reports an index; multi-select mode, or no selection at all,
		// gives -1.
		return isSelectable&&!isMultiSelect?selectedTagIndex:-1;
	}
	/**
	 * 获取选中的所有项
	 * @return
	 */
	public int[] getSelectedTags()
	{

		// Stays null unless multi-select is on; the selected state is read back from each tag view
		// in adapter order.
		int[] tags = null;
		if(isSelectable&&isMultiSelect)
		{
			ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
			for(int i = 0;i < tagViews.size();i++)
			{
				if(tagViews.get(i).isSelected())
				{
					selectedIndexes.add(i);
				}
			}
			tags = new int[selectedIndexes.size()];
			for(int i = 0;i < selectedIndexes.size();i++)
			{
				tags[i] = selectedIndexes.get(i);
			}
		}
		return tags;
	}
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnTagSelectionChangedListener(OnTagSelectionChangedListener listener)
	{
		onTagSelectListener = listener;
	}
	public void setBeforeTagSelectionChangeTrigger(BeforeTagSelectionChangeTrigger trigger)
	{
		beforeTagSelectTrigger = trigger;
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setTagAdapter(TagAdapter adapter)
	{
		this.adapter = adapter;
		// A null adapter is stored, but the current rows are left in place.
		if(adapter != null)
		{
			adapter.tagFlowLayout = this;
			doLayout();
		}
	}
	public TagAdapter getTagAdapter()
	{
		return adapter;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		removeAllViews();
		// tagViews and rowLayoutParams are created here, or in the code-only constructor, so clear
		// and doLayout depend on one of them having run.
		tagViews = new ArrayList<View>();
		rowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setOrientation(VERTICAL);
	}
	
	@Override
	public void onClick(View v) {
		// The view's selected state is toggled; the trigger below receives the state from before
		// the toggle and can veto the whole change.
		final boolean newState = !v.isSelected();
		int index = Integer.parseInt(v.getTag(KEY_INDEX).toString());
		if(beforeTagSelectTrigger == null || beforeTagSelectTrigger.beforeTagSelectionChange(this, v, index, v.isSelected()))
		{
			if(!isMultiSelect)
			{	
				// Clicking the tag that is already selected gives newState false, so
				// selectedTagIndex drops to -1 and nothing else is deselected.
				if(newState && selectedTagIndex > -1)// 选择新的，取消之前的
				{
					tagViews.get(selectedTagIndex).setSelected(false);
					if(onTagSelectListener != null)
					{
						onTagSelectListener.onTagSelectionChanged(this, tagViews.get(selectedTagIndex), selectedTagIndex, false);
					}
				}
				// 取消选择或选择新的
				selectedTagIndex = newState?index:-1;
			}
			v.setSelected(newState);
			if(onTagSelectListener != null)
			{
				onTagSelectListener.onTagSelectionChanged(this, v, index, newState);
			}
		}
	}
	private void clear()
	{
		// Resetting flag lets the next measure pass schedule a fresh reflow.
		removeAllViews();
		tagViews.clear();
		selectedTagIndex = -1;
		flag = 0;
	}
	/**
	 * 数据发生变化，重新布局
	 */
	private void doLayout()
	{
		if(adapter != null)
		{
			clear();
			int c = adapter.getCount();
			for(int i = 0;i < c;i++)
			{
				// Each tag starts alone in its own row, and all rows share one MATCH_PARENT by
				// WRAP_CONTENT params object; update later merges the rows.
				TagRowView rowView = new TagRowView(getContext());
				addView(rowView, rowLayoutParams);
				View tagView = adapter.getView(i);
				tagView.setTag(KEY_INDEX, i);
				if(isSelectable)
				{
					tagView.setOnClickListener(this);
				}
				rowView.addView(tagView);
				tagViews.add(tagView);
			}
		}
	}
	/**
	 * 测试布局是否完全生效
	 */
	private void testLayoutDone()
	{
		if(flag > 0)
		{
			return;
		}
		boolean isdone = true;
		for(int i = 0;i < tagViews.size();i++)
		{
			// A zero width means this tag has not been measured yet, so the check waits for a
			// later row measure pass; with no tags the loop passes and update is still posted.
			if(tagViews.get(i).getMeasuredWidth() <= 0)
			{
				isdone = false;
				break;
			}
		}
		if(isdone)
		{
			flag = 1;
			// Posting defers the reflow until after the current measure; if clear runs first, flag
			// is 0 again, update returns without work and flag stays 0.
			post(new Runnable() {
				
				@Override
				public void run() {
					update();
					if(flag == 1)
					{
						flag = 2;
					}
				}
			});
		}
	}
	/**
	 * 位置矫正
	 */
	private void update()
	{
		// Fewer than two tags need no merging.
		if(flag != 1 || tagViews.size() < 2)
		{
			return;
		}
		// 1、把后面排的标签往前面排移动整理位置
		for(int i = 0;i < getChildCount() - 1;)
		{
			LinearLayout rowView = (LinearLayout) getChildAt(i);
			View nextTagView = getNextTagView(i + 1);
			if(nextTagView == null)
			{
				break;
			}
			if(nextTagView.getMeasuredWidth() < getBlankWidth(rowView))
			{
				LinearLayout parent = (LinearLayout) nextTagView.getParent();
				parent.removeView(nextTagView);
				rowView.addView(nextTagView);
			}
			else
			{
				++i;
			}
		}
		// 2、设置标签的相关布局参数并移除空行
		int w = 0;
		int t = 0;
		for(int i = 0;i < getChildCount();i++)
		{
			LinearLayout rowView = (LinearLayout) getChildAt(i);
			int c = rowView.getChildCount();
			t += c;
			if(c > 0)
			{
				// lastone marks a single tag alone on the final row; it keeps its wrap width
				// instead of stretching to fill the row.
				boolean lastone = t == tagViews.size() && c == 1; // 是否最后一个
				if(!lastone)
				{
					// w is the row's tag widths plus one gap; e.g. widths 100 and 60 with gap 40
					// give w 200 and weights 0.5 and 0.3, so stretched tags keep their width
					// ratio.
					w = gapHorizontal;// 统计这一排标签的总宽度，根据宽度设置weight
					for(int j = 0;j < c;j++)
					{
						w += rowView.getChildAt(j).getMeasuredWidth();
					}
				}
				for(int j = 0;j < c;j++)
				{
					LinearLayout.LayoutParams lp;
					if(isExtendable && !lastone)
					{
						lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, rowView.getChildAt(j).getMeasuredWidth() / (float)w);
					}
					else
					{
						lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					}
					// The vertical gap is split between top and bottom margins by integer
					// division, so 25 gives 12 each; only tags before the last one in a row get
					// the right gap.
					lp.topMargin = gapVertical / 2;
					lp.bottomMargin = gapVertical / 2;
					if(j < c - 1)
					{
						lp.rightMargin = gapHorizontal;
					}
					rowView.getChildAt(j).setLayoutParams(lp);
				}
			}
			else
			{
				// Rows emptied by step 1 are removed, and i is decremented so the row shifted into
				// this index is not skipped.
				removeView(rowView);
				i--;
			}
		}
	}
	/**
	 * 统计某排的空白宽度
	 * @param rowView
	 * @return
	 */
	private int getBlankWidth(LinearLayout rowView)
	{
		int w = 0;
		for(int i = 0;i < rowView.getChildCount();i++)
		{
			w += rowView.getChildAt(i).getMeasuredWidth() + gapHorizontal;
		}
		// Subtracts every tag width plus one gap per tag from the row's measured width; the result
		// can be negative.
		return rowView.getMeasuredWidth() - w;
	}
	/**
	 * Returns the first tag of the first nonempty row at or after startRowIndex, skipping rows
	 * emptied by earlier moves, or null when none remain.
	 */
	private View getNextTagView(int startRowIndex)
	{
		for(int i = startRowIndex;i < getChildCount();i++)
		{
			LinearLayout rowView = (LinearLayout) getChildAt(i);
			if(rowView.getChildCount() > 0)
			{
				return rowView.getChildAt(0);
			}
		}
		return null;
	}
}
