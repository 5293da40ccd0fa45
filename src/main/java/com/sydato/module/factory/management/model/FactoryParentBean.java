/*
 * A category that holds sub-categories, each carrying a selectType flag. getClearList resets every
 * flag in place and returns the same list, while getSelectList builds a new list of the flagged
 * entries. Calling clear and then select therefore yields an empty list.
 */
package com.sydato.module.factory.management.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;

public class FactoryParentBean {


    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("subCateInfoList")
    private ArrayList<FactorySubCateBean> factorySubCateBeans;

    public ArrayList<FactorySubCateBean> getFactorySubCateBean() {
        return factorySubCateBeans;
    }

    /**
     * Returns the field itself, not a copy, so the reset is visible to anyone who already holds
     * this list or its items.
     */
    public ArrayList<FactorySubCateBean> getClearList(){
        if(!ArrayUtil.isEmpty(factorySubCateBeans)){
           for(int i=0;i<factorySubCateBeans.size(); i++){
               if(factorySubCateBeans.get(i).selectType){
                   factorySubCateBeans.get(i).selectType = false;
               }
           }
        }
        return factorySubCateBeans;
    }

    /**
     * Returns a fresh list, empty when nothing is selected. For example, flags true, false, true
     * give the first and third items in their original order.
     */
    public ArrayList<FactorySubCateBean> getSelectList(){
        ArrayList<FactorySubCateBean> selectBeans = new ArrayList<>();

        if(!ArrayUtil.isEmpty(factorySubCateBeans)){
            for(int i=0;i<factorySubCateBeans.size(); i++){
                if(factorySubCateBeans.get(i).selectType){
                    selectBeans.add(factorySubCateBeans.get(i));
                }
            }
        }
        return selectBeans;
    }
}
