package com.sydato.app.bundle.addphoto.dragsortgridview;

/**
 * The display order of a drag-sort grid: slot i shows item get(i). reOrder moves the item of slot
 * origin to slot cur; subclasses shift the slots between them in onReOrder with move.
 */
public abstract class ReorderArray {
    private final int[] mSlots;

    public ReorderArray(int capacity) {
        mSlots = new int[capacity];
        for (int i = 0; i < capacity; i++) {
            mSlots[i] = i;
        }
    }

    public int get(int slot) {
        return mSlots[slot];
    }

    /**
     * Slot to takes what slot from holds.
     */
    public void move(int from, int to) {
        mSlots[to] = mSlots[from];
    }

    public void reOrder(int origin, int cur) {
        int moved = mSlots[origin];
        onReOrder(origin, cur);
        mSlots[cur] = moved;
    }

    public abstract void onReOrder(int origin, int cur);
}
