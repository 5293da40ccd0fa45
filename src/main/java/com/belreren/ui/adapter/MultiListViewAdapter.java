/*
 * Two-level adapter base that adds a public selected-parent index, starting at position zero.
 */
package com.belreren.ui.adapter;

public abstract class MultiListViewAdapter implements BaseMultiListViewAdapter {
	
	public int selectedParentPosition = 0;
	
}
