/*
 * Declares the three callbacks a dragging grid needs from its adapter: move an item, hide one
 * while dragging, and remove one.
 */
package com.galvito.pilaipiwang.ui.view.draggridview;

public interface DragGridBaseAdapter {
    /**
     * 重新排列数据
     */

    public void reorderItems(int oldPosition, int newPosition);

    /**
     * 设置某个item隐藏
     */

    public void setHideItem(int hidePosition);

    /**
     * 移除某个Item
     */
    public void removeItem(int position);

}
