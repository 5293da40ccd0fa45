/*
 * Holds one goods category for release, with its id, name, weight and parent id, read from
 * snake_case keys.
 */
package com.galvito.pilaipiwang.model.release;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A goods category a goods is released under.
 */
public class Cate implements Serializable {
    @SerializedName("cate_id")
    private String id;
    @SerializedName("cate_name")
    private String name;
    /**
     * weight stays as text, so it is not parsed or checked here.
     */
    private String weight;
    @SerializedName("parent_id")
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The category id under the name the release screens use. */
    public String getCateId() {
        // Reads the same field as getId, so setId changes what both return.
        return id;
    }
}
