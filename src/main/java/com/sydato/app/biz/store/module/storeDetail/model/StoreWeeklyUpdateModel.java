/*
 * Describes one week of goods a store put up: a date label, a count, a title and a nested
 * CreateTimeRange whose start and end strings bound the week. Every field is plain state with no
 * checks. The nested class is Serializable as well, because Java serialization of the outer object
 * fails with NotSerializableException on any non-transient field that is not.
 */
package com.sydato.app.biz.store.module.storeDetail.model;

import java.io.Serializable;

/**
 * Goods a store put up in a week.
 */
public class StoreWeeklyUpdateModel implements Serializable {
    private String date;
    /**
     * Primitive int, so it reads 0 until a value is set.
     */
    private int count;
    private String title;
    /**
     * Null until a value is set, and the getter returns it as is, so callers must check it before
     * reading start or end.
     */
    private CreateTimeRange createTimeRange;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CreateTimeRange getCreateTimeRange() {
        return createTimeRange;
    }

    public void setCreateTimeRange(CreateTimeRange createTimeRange) {
        this.createTimeRange = createTimeRange;
    }

    /** The week's time range, sent back as start and end when the week is picked. */
    public static class CreateTimeRange implements Serializable {
        /**
         * Kept as Strings and not parsed, so their format is whatever was stored and it goes back
         * out unchanged.
         */
        private String start;
        private String end;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}
