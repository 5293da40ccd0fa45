/*
 * An attribute that is both parsed by Gson and stored by ORMLite in the "attribute" table, with
 * attr_id as the primary key. attr_id alone decides equality and the hash code, so two models with
 * the same id match in lists and sets whatever their other fields hold. The child list, the select
 * flag and the attr value id and name have no @DatabaseField, so they are kept in memory only and
 * are not persisted.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "attribute")
public class AttributeModel implements Serializable {
    public AttributeModel() {
    }

    public List<AttributeModel> getChild() {
        return child;
    }

    public void setChild(List<AttributeModel> child) {
        this.child = child;
    }

    /**
     * Nested attributes forming a tree; it is not a database column.
     */
    private List<AttributeModel> child;


    /**
     * Compares attribute ids only; the argument's attr id must be non-null, because equals is
     * called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AttributeModel)) {
            return false;
        }
        AttributeModel model = (AttributeModel) obj;
        return model.getAttrId().equals(getAttrId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps equal ids with equal hash codes.
        return attr_id == null ? 0 : attr_id.hashCode();
    }

    public String getParentName() {
        return parentName;
    }

    @SerializedName("parent_name")
    private String parentName;
    /**
     * Selection state held in memory only; it is not persisted or named for JSON.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @SerializedName("attr_id")
    @DatabaseField(id = true, columnName = "attr_id")
    private String attr_id;

    @SerializedName("attr_name")
    @DatabaseField(columnName = "attr_name")
    private String attr_name;

    @SerializedName("parent_id")
    @DatabaseField(columnName = "parent_id")
    private String parent_id;

    @DatabaseField(columnName = "cate_id")
    @SerializedName("cate_id")
    private String cate_id;

    public String getAttrId() {
        return attr_id;
    }

    public void setAttrId(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttrName() {
        return attr_name;
    }

    public void setAttrName(String attr_name) {
        this.attr_name = attr_name;
    }

    public String getParentId() {
        return parent_id;
    }

    public void setParentId(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getCateId() {
        return cate_id;
    }

    public void setCateId(String cate_id) {
        this.cate_id = cate_id;
    }

    /**
     * No annotations, so these are never persisted, and Gson binds them only by field name.
     */
    private String attrValueId;
    private String attrValueName;

    public String getAttrValueId() {
        return attrValueId;
    }

    public void setAttrValueId(String attrValueId) {
        this.attrValueId = attrValueId;
    }

    public String getAttrValueName() {
        return attrValueName;
    }

    public void setAttrValueName(String attrValueName) {
        this.attrValueName = attrValueName;
    }
}
