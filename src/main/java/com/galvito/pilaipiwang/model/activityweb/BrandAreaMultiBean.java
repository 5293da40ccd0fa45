/*
 * Wraps either a single Live or a list of Live as one list row. The constructor chosen fixes the
 * row type that getItemType reports to the multi-item adapter.
 */
package com.galvito.pilaipiwang.model.activityweb;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvito.pilaipiwang.model.live.Live;

import java.util.List;

public class BrandAreaMultiBean implements MultiItemEntity {

    public static final int TYPE_LIVE = 0;                //普通直播间
    public static final int TYPE_STORE = 1;               //品牌馆列表

    private boolean isFirstItem = false;

    private int type;

    private Live live;

    private List<Live> lives;

    /**
     * Builds a TYPE_LIVE row; lives stays null, so only getLive() returns data.
     */
    public BrandAreaMultiBean(Live live) {
        this.type = TYPE_LIVE;
        this.live = live;
    }

    /**
     * Builds a TYPE_STORE row; live stays null, so only getLives() returns data.
     */
    public BrandAreaMultiBean(List<Live> lives) {
        this.type = TYPE_STORE;
        this.lives = lives;
    }

    public Live getLive() {
        return live;
    }

    public List<Live> getLives() {
        return lives;
    }

    /**
     * Set by the caller after construction; it stays false unless changed.
     */
    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
