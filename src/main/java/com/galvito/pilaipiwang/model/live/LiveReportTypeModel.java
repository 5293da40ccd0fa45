/*
 * Holds one report reason the user can pick: its text id, its shown name, a numeric type code and
 * a selection flag.
 */
package com.galvito.pilaipiwang.model.live;

import java.io.Serializable;

/**
 * A reason to report a live room.
 */
public class LiveReportTypeModel implements Serializable {
    /**
     * typeId is text and is kept apart from the numeric type below; this class does not tie the
     * two together.
     */
    private String typeId;
    private String typeName;
    /**
     * false by default, and setSelect changes only this entry.
     */
    private boolean isSelect;
    /**
     * Boxed, so a missing code stays null rather than 0, and unboxing it to int without a check
     * throws NullPointerException.
     */
    private Integer type;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /** The report type code sent back with the report. */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
