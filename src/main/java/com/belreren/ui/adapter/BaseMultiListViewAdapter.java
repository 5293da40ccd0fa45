/*
 * Declares a two-level list adapter contract: a sequence of parents, each with its own indexed
 * children, where every item exposes an id, a data object and a view built from an optionally
 * recycled view.
 */
package com.belreren.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BaseMultiListViewAdapter {
	
	int getParentCount();
	
	long getParentId(int parentPosition);
	
	Object getParent(int parentPosition);
	
	View getParentView(int parentPosition, View convertView, ViewGroup parent);
	
	int getChildCount(int parentPosition);
	
	long getChildId(int parentPosition, int childPosition);
	
	Object getChild(int parentPosition, int childPosition);
	
	View getChildView(int parentPosition, int childPosition, View convertView, ViewGroup parent);
	
}
