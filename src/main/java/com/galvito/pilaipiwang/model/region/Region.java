/*
 * Region record that Gson fills from JSON and ORMLite stores in the region table, and that a
 * picker shows by its name through getPickerViewText. Each region points to its parent through
 * parentId. parentName has neither a JSON nor a column annotation, so it is empty until the caller
 * sets it.
 */
package com.galvito.pilaipiwang.model.region;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "region")
public class Region implements Serializable, IPickerViewData {

    @SerializedName("gcity")
    @DatabaseField(columnName = "gcity")
    private int gcity;

    public int getGcity() {
        return gcity;
    }

    /**
     * region_id is unique in the table, so a second row with the same id fails to insert; the
     * local primary key is the separate generated id.
     */
    @SerializedName("region_id")
    @DatabaseField(columnName = "region_id", unique = true)
    private int regionID;

    @DatabaseField(generatedId = true)
    private int id;

    public int getRegionID() {
        return regionID;
    }

    @SerializedName("region_name")
    @DatabaseField(columnName = "region_name")
    private String name;

    public String getName() {
        return name;
    }

    @SerializedName("parent_id")
    @DatabaseField(columnName = "parent_id")
    private int parentId;

    public int getParentId() {
        return parentId;
    }

    public Region() {

    }

    private String parentName;

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentName() {
        return parentName;
    }

    public Region(int regionID, String name) {
        this.regionID = regionID;
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
