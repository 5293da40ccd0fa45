/*
 * Describes one tab for the tab-layout library's CustomTabEntity interface, given either drawable
 * resource ids or icon path strings. It also adds fields the interface lacks: a right-hand icon, a
 * type tag and a hide-text flag.
 */
package com.galvito.pilaipiwang.model.view;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
	private String title;
	private String selectedIconPath;
	private String unSelectedIconPath;
	private int selectedIcon;
	private int unSelectedIcon;
	private int rightIcon;

	/**
	 * This is a caller-defined tag with no meaning inside this class. It stays 0 until setType is
	 * called.
	 */
	private int type;
	private boolean hideText;

	public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
		// Passes 0 for rightIcon, the same value an unset int resource id has.
		this(title, selectedIcon, unSelectedIcon, 0);
	}

	public TabEntity(String title, int selectedIcon, int unSelectedIcon, int rightIcon) {
		this.title = title;
		this.selectedIcon = selectedIcon;
		this.unSelectedIcon = unSelectedIcon;
		this.rightIcon = rightIcon;
	}

	/**
	 * Path-based tabs leave all three int icon ids at 0. The interface icon getters then return 0
	 * for them, and the path getters carry the icons instead.
	 */
	public TabEntity(String title, String selectedIconPath, String unSelectedIconPath) {
		this.title = title;
		this.selectedIconPath = selectedIconPath;
		this.unSelectedIconPath = unSelectedIconPath;
	}

	public int getRightIcon() { return rightIcon; }

	public void setHideText(boolean hideText){
		this.hideText = hideText;
	}
	public boolean isHideText(){
		return hideText;
	}

	public void setType(int type) { this.type = type; }
	public int getType() { return type; }

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabSelectedIcon() {
		return selectedIcon;
	}

	@Override
	public int getTabUnselectedIcon() {
		return unSelectedIcon;
	}

	public String getSelectedIconPath() {
		return selectedIconPath;
	}

	public String getUnSelectedIconPath() {
		return unSelectedIconPath;
	}
}
