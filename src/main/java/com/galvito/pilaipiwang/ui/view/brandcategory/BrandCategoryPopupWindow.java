/*
 * Builds a full-screen, two-column category picker: the left list shows one entry per key of the
 * supplied map, and the right list shows the children of the selected key. The constructor turns
 * each map key into a Category, marks the first one selected and loads that key's children into
 * the right adapter. Tapping a left row moves the highlight and swaps the right list's contents.
 * Tapping a right row reports that Category to the registered listener and closes the window.
 * Tapping the content view outside the lists also closes it.
 */
package com.galvito.pilaipiwang.ui.view.brandcategory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BrandCategoryPopupWindow extends PopupWindow {

	private Activity mContext;
	private OnCateSelectedListener mListener;
	private final LayoutInflater inflater;
    private View conentView;
    
    private RightAdapter childAdapter;
    /**
     * One synthetic Category per map key, holding only the name and the selected flag; the name is
     * later used as the lookup key back into mDatas.
     */
    private ArrayList<Category> mainCates = new ArrayList<Category>();
    private LinkedHashMap<String,ArrayList<Category>> mDatas;
    

	/**
	 * Iteration over the LinkedHashMap follows insertion order, so the caller's key order becomes
	 * the left-list order and the first inserted key starts selected.
	 */
	public BrandCategoryPopupWindow(Activity context, LinkedHashMap<String,ArrayList<Category>> datas) {
		this.mContext = context;
		this.mDatas = datas;
		int i=0;
		for (Map.Entry<String, ArrayList<Category>> entry : datas.entrySet()) {
			Category cate = new Category();
			cate.setCateName(entry.getKey().toString());
		    if(i==0){
		    	cate.setSelected(true);
		    }else{
		    	cate.setSelected(false);
		    }
		    i=i+1;
		    mainCates.add(cate);
		}
		
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.cate_pop_menu, null);
        
        //点击外部popwindow消失
        conentView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
        
		setContentView(conentView);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// A background drawable is set so that the focusable, outside-touchable popup can be
		// dismissed by touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		
		// The window starts at full display size; showAsDropDown may later shrink the height.
		Point point = DeviceUtil.getDisplaySize(mContext);
		setHeight(point.y);
		setWidth(point.x);
		setAnimationStyle(R.style.PopWindowExpandAnimation);
		
		
		ListView leftView = (ListView) conentView.findViewById(R.id.leftView);
		ListView rightView = (ListView) conentView.findViewById(R.id.rightView);
		
		childAdapter = new RightAdapter();
		leftView.setAdapter(new LeftAdapter());
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)leftView.getLayoutParams();
		// Both lists share the same params object, so each gets 60% of the display height, e.g.
		// 1920 px tall gives 1152 px.
		lp.height = (int) (point.y*0.6);
		leftView.setLayoutParams(lp);
		rightView.setLayoutParams(lp);
		
		// With an empty map there is no first key to load, so the right list stays empty.
		if(mainCates.size()>0){
			leftView.setSelection(0);
			childAdapter.updateDatas(mDatas.get(mainCates.get(0).getCateName()));
		}
		
		rightView.setAdapter(childAdapter);
	}

    
    
    public void setOnCateSelectedLister(OnCateSelectedListener listener){
    	mListener = listener;
    }
	
	/**
     * 显示popupWindow
     * @param parent
     */
    public void showAsDropDown(View parent) {
		// On API 24 and above, the height becomes the space below the anchor, e.g. a 1920 px
		// screen with the anchor bottom at 300 gives 1620.
		if (Build.VERSION.SDK_INT >= 24) {
			Rect visibleFrame = new Rect();
			parent.getGlobalVisibleRect(visibleFrame);
			int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			setHeight(height);
		}
		super.showAsDropDown(parent);
    }
    
    
    private class LeftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mainCates ==null ? 0:mainCates.size();
		}

		@Override
		public Object getItem(int position) {
			return mainCates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Captured as final so the click listener below acts on the row's own category.
			final Category category = mainCates.get(position);
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_brand_cate, parent,false);
				holder.textView =  (TextView) convertView
						.findViewById(R.id.cateName);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.textView.setText(category.getCateName());
			// The selected row is shaded grey and all others are white, so the highlight follows
			// the selected flags.
			if(category.isSelected())
				holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_E1E1E1));
			else
				holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			
			// The listener is reattached on every bind because recycled row views would otherwise
			// keep a handler for an earlier position.
			holder.textView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(childAdapter!=null){
						// This looks up children by the row's name, then sets the selected flag
						// only on the matching entry. The map keys are unique, so exactly one row
						// ends up selected.
						ArrayList<Category> childs = mDatas.get(category.getCateName());
						childAdapter.updateDatas(childs);
						for(Category c : mainCates){
							if(c.getCateName().equals(category.getCateName()))
								c.setSelected(true);
							else
								c.setSelected(false);
							LeftAdapter.this.notifyDataSetChanged();
						}
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			return convertView;
		}
    	
    	private class ViewHolder{
    		TextView textView;
    	}
    	
    }
    
    
    
    private class RightAdapter extends BaseAdapter{
    	/**
    	 * Kept as the adapter's own list: updateDatas clears it and copies entries in, so the
    	 * lists stored in mDatas are not themselves cleared.
    	 */
    	ArrayList<Category> childs = new ArrayList<Category>();
    	
    	public void updateDatas(ArrayList<Category> cates){
    		childs.clear();
    		childs.addAll(cates);
    		this.notifyDataSetChanged();
    	}

		@Override
		public int getCount() {
			return childs ==null ? 0:childs.size();
		}

		@Override
		public Object getItem(int position) {
			return childs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			final Category category = childs.get(position);
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_brand_cate, parent,false);
				holder.textView =  (TextView) convertView
						.findViewById(R.id.cateName);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The row's text view is tagged with the category id.
			holder.textView.setTag(category.getCateId());
			holder.textView.setText(category.getCateName());
			holder.textView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener is optional, but the window closes on every child tap either
					// way.
					if(mListener!=null){
						mListener.onSeleted(category);
					}
					dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			return convertView;
		}
    	private class ViewHolder{
    		TextView textView;
    	}
    }
    
    
    /**
     * Receives the child Category chosen in the right list.
     */
    public interface OnCateSelectedListener{
    	void onSeleted(Category cate);
    }
	
}
