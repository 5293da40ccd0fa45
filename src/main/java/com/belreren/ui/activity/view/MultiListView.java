/*
 * Lays out two equal-width lists side by side, with data from a MultiListViewAdapter. Choosing a
 * row on the left picks a parent, and the right list then shows that parent's children. Both inner
 * adapters read the shared selectedParentPosition field of that data source, and a parent click
 * sets that field before the child list is refreshed. The lists exist only after onFinishInflate
 * has run, so setAdapter and the notify methods must come after inflation. Parent and child clicks
 * are passed on to the optional listeners.
 */
package com.belreren.ui.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belreren.ui.adapter.MultiListViewAdapter;

public class MultiListView  extends LinearLayout{
	private ListView mParentListView;
	private ListView mChildListView;
	private MultiListViewAdapter mMultiListViewAdapter;
 
	private OnParentItemClickListener parentItemClickListener;
	private OnChildItemClickListener childItemClickListener;
	protected int mParentPosition;

	@SuppressLint("NewApi")
	public MultiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		setOrientation(HORIZONTAL);
		mParentListView=new ListView(getContext());
		mChildListView=new ListView(getContext());
		
		// Width 0 with weight 1 on both lists splits the width evenly; the same params object is
		// reused for the child list.
		LayoutParams params=new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight=1;
		mParentListView.setLayoutParams(params);
		// Single choice keeps one parent row checked, and setItemChecked in the click handler
		// marks the clicked row.
		mParentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mParentListView.setAdapter(new MutiListViewParentAdapter());
		mParentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mParentListView.setItemChecked(position, true);
				((MutiListViewParentAdapter)mParentListView.getAdapter() ).setSelectedposition(position);
 				// The outer listener runs after selectedParentPosition has already moved to the
 				// new parent, but before the child list is cleared and refreshed.
 				if (parentItemClickListener!=null) {
 					parentItemClickListener.onItemClick(parent, view, position, id);
				}
 				// The order is: record the parent, clear the checked children, refresh the children
 				// for the new parent, then scroll the child list back to its first row.
 				mParentPosition = position;
 				mChildListView.clearChoices();
 				((BaseAdapter)mChildListView.getAdapter()).notifyDataSetChanged();
 				mChildListView.setSelection(0);
			}
		});

		mChildListView.setLayoutParams(params);
		// Checked child positions are kept by index and are cleared when the parent changes.
		mChildListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			 	// This runs after the list's own multiple-choice toggle, so the checked state
			 	// is already updated.
				if (childItemClickListener!=null) {
 					// The parent position is the one whose children are shown, taken from the
 					// adapter.
 					childItemClickListener.onItemClick(parent, view,mMultiListViewAdapter.selectedParentPosition, position, id);
				}
  			}
		});  
		// The child list reads no data until setAdapter supplies a MultiListViewAdapter and
		// reports a count of 0 until then.
		mChildListView.setAdapter(new MutiListViewChildAdapter());
		addView(mParentListView);
		addView(mChildListView);
		super.onFinishInflate();
	}
	
	
	public void setOnParentItemClickListener(OnParentItemClickListener listener){
		parentItemClickListener=listener;
	}
	
	public void setOnChildItemClickListener(OnChildItemClickListener listener){
		childItemClickListener=listener;
	}
	
	/**
	 * Stores the data source and refreshes both lists; the child list then shows the children of
	 * whatever selectedParentPosition the data source already holds.
	 */
	public void setAdapter(MultiListViewAdapter multiListViewAdapter) {
 		this.mMultiListViewAdapter = multiListViewAdapter;
 		notifyParentDataSetChanged();
  		notifyChildrenDataSetChanged();
	 }
	
	class MutiListViewParentAdapter extends  BaseAdapter{

		@Override
		public int getCount() {
			// With no data source the count is 0, so the list never calls getItem or getView,
			// which both assume mMultiListViewAdapter is set.
			return mMultiListViewAdapter==null?0:mMultiListViewAdapter.getParentCount();
		}

		@Override
		public Object getItem(int position) {
			return mMultiListViewAdapter.getParent(position);
		}

		@Override
		public long getItemId(int position) {
			return mMultiListViewAdapter.getParentId(position);
		}
		
		/**
		 * Writes straight into the data source, which is how the child adapter learns which parent
		 * was chosen.
		 */
		public void setSelectedposition(int selectedposition) {
  			 mMultiListViewAdapter.selectedParentPosition=selectedposition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mMultiListViewAdapter.getParentView(position, convertView, parent);
		}

		
	}
	
	class MutiListViewChildAdapter extends  BaseAdapter{

		@Override
		public int getCount() {
 			// Every child method indexes by the data source's current selectedParentPosition, so
 			// the child list follows that field even when it is set from outside this view.
 			return mMultiListViewAdapter==null?0:mMultiListViewAdapter.getChildCount(mMultiListViewAdapter.selectedParentPosition);
  		}

		@Override
		public Object getItem(int position) {
			return mMultiListViewAdapter.getChild(mMultiListViewAdapter.selectedParentPosition,position);
		}

		@Override
		public long getItemId(int position) {
			return mMultiListViewAdapter.getChildId(mMultiListViewAdapter.selectedParentPosition,position);
		}
		
 		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return mMultiListViewAdapter.getChildView(mMultiListViewAdapter.selectedParentPosition,position, convertView, parent);
 		}

		
	}
	
	
	public void notifyParentDataSetChanged(){
		((BaseAdapter)mParentListView.getAdapter() ).notifyDataSetChanged();
	}
	
	
	/**
	 * Refreshes only the child list and keeps the checked child positions; a parent click, by
	 * contrast, clears them first.
	 */
	public void notifyChildrenDataSetChanged(){
		((BaseAdapter)mChildListView.getAdapter()).notifyDataSetChanged();
	}
	
	
	public interface  OnParentItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	
	public interface  OnChildItemClickListener {
		/**
		 * parentPosition is the data source's selectedParentPosition at click time, and position
		 * is the row within that parent's children.
		 */
		void onItemClick(AdapterView<?> parent, View view, int parentPosition,int position, long id);
	}


}
