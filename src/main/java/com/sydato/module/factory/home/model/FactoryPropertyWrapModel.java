/*
 * Wraps one FactoryPropertyBean option list with a display title, a type key and the index of the
 * selected item. Title, type and list are fixed by the constructor, and only the selection changes
 * afterwards, through setSelectedPosition.
 */
package com.sydato.module.factory.home.model;

import java.util.List;

public class FactoryPropertyWrapModel {
    /**
     * These type keys have the same text as the JSON keys of FactoryPropertyBean's five lists.
     */
    public static final String PROPERT_TYPE_FACTORY_TYPE = "factoryType";
    public static final String PROPERT_TYPE_FACTORY_ACREAGE = "factoryAcreage";
    public static final String PROPERT_TYPE_FACTORY_EMPLOYEE_NUM = "employeeNum";
    public static final String PROPERT_TYPE_FACTORY_PROCESS_METHOD = "processMethod";

    public static final String PROPERT_TYPE_FACTORY_FOUNDRY_MODEL = "foundryModel";
    private String title;
    private String type;
    private List<FactoryPropertyBean.PropertyItem> propertyList;
    /**
     * -1 means no item is selected; any other value is an index into propertyList. The setter does
     * not range-check it.
     */
    private int selectedPosition = -1;

    public FactoryPropertyWrapModel(String title, String type, List<FactoryPropertyBean.PropertyItem> propertyList) {
        this.title = title;
        this.type = type;
        this.propertyList = propertyList;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<FactoryPropertyBean.PropertyItem> getPropertyList() {
        return propertyList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
