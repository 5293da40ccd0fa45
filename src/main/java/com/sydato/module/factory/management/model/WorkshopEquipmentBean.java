/*
 * Holds a table as header cells in one list and rows as lists of cells. Both start empty, so the
 * getters return non-null values unless a setter is given null.
 */
package com.sydato.module.factory.management.model;

import java.util.ArrayList;

public class WorkshopEquipmentBean {

    private ArrayList<UpFactoryInfoBean> handerList = new ArrayList<>(); // 列数据

    private ArrayList<ArrayList<UpFactoryInfoBean>> dataList = new ArrayList<>(); // 行数据 + 内容数据

    public ArrayList<UpFactoryInfoBean> getHanderList() {
        return handerList;
    }

    public void setHanderList(ArrayList<UpFactoryInfoBean> handerList) {
        this.handerList = handerList;
    }

    public ArrayList<ArrayList<UpFactoryInfoBean>> getDataList() {
        return dataList;
    }

    /**
     * The given list is stored by reference, so later changes to it show through the getter.
     */
    public void setDataList(ArrayList<ArrayList<UpFactoryInfoBean>> dataList) {
        this.dataList = dataList;
    }
}
