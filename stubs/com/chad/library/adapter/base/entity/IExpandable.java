// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served here): an item that can hold sub-items
// at a nesting level.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
