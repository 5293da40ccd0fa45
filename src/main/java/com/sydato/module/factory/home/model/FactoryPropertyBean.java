/*
 * Gson-mapped set of five factory property option lists: type, acreage, employee count, process
 * method and foundry model. Each list holds id/name items and is exposed through a getter. The
 * outer bean and its nested item type are both Serializable, so the whole object graph can be
 * written with Java serialization.
 */
package com.sydato.module.factory.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FactoryPropertyBean implements Serializable {
    @SerializedName("factoryType")
    private List<PropertyItem> factoryType;
    @SerializedName("factoryAcreage")
    private List<PropertyItem> factoryAcreage;
    @SerializedName("employeeNum")
    private List<PropertyItem> employeeNum;
    @SerializedName("processMethod")
    private List<PropertyItem> processMethod;

    @SerializedName("foundryModel")
    private List<PropertyItem> foundryModel;

    public List<PropertyItem> getFactoryType() {
        return factoryType;
    }

    public List<PropertyItem> getFactoryAcreage() {
        return factoryAcreage;
    }

    public List<PropertyItem> getEmployeeNum() {
        return employeeNum;
    }

    public List<PropertyItem> getProcessMethod() {
        return processMethod;
    }

    public List<PropertyItem> getFoundryModel() {
        return foundryModel;
    }

    /**
     * Must stay Serializable, because serializing the outer bean also writes these list elements
     * and fails with NotSerializableException if they are not. It is static, so it carries no
     * hidden reference to an outer instance.
     */
    public static class PropertyItem implements Serializable {
        @SerializedName("propertyId")
        private String propertyId;
        @SerializedName("propertyName")
        private String propertyName;

        public String getPropertyId() {
            return propertyId;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
}
