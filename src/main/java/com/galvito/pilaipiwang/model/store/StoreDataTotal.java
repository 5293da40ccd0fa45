/*
 * Holds one selectable title/value item tagged with a field key; the constructor takes title,
 * value and field key in that order, and select starts false.
 */
package com.galvito.pilaipiwang.model.store;

import java.io.Serializable;

public class StoreDataTotal implements Serializable {

	public String filed;
	public String value;
	public String title;
	public boolean select;

	public StoreDataTotal(String title, String value, String filed) {
		this.title = title;
		this.value = value;
		this.filed = filed;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isSelect() {
		return select;
	}

}
