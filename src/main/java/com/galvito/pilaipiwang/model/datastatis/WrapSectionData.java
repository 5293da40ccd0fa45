/*
 * Wraps any object as a row for an expandable, multi-type list adapter from the
 * BaseRecyclerViewAdapterHelper library: level gives the nesting depth and itemType selects the
 * row layout.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WrapSectionData extends AbstractExpandableItem implements MultiItemEntity {

    /**
     * Suggested values for level and itemType; the constructor does not check that either one
     * matches them.
     */
    public final static int TYPE_LEVEL_0 = 0;
    public final static int TYPE_LEVEL_1 = 1;
    public final static int TYPE_LEVEL_2 = 2;

    private int level;

    private int itemType;

    /**
     * Payload of any type; readers must cast it to whatever the matching itemType expects.
     */
    public Object t;

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public WrapSectionData(int level, int itemType, Object t) {
        this.t = t;
        this.level = level;
        this.itemType = itemType;
    }
}
