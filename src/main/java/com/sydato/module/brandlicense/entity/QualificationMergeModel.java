/*
 * Pairs a list of qualification items with a layout type for a multi-type list: getItemType
 * returns TYPE_COMM or TYPE_CHOICE as passed in, and selectedPositon records which item is chosen.
 */
package com.sydato.module.brandlicense.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

//加盟资质认证相关文件通用 + 某些分类有多套资质通用文件的组合所使用的实体
public class QualificationMergeModel implements MultiItemEntity {


    public final static int TYPE_COMM = 0; //通用
    public final static int TYPE_CHOICE = 1; // 可选


    private List<BrandLicenseBean.QualificationItem> data;
    /**
     * An index into data that starts at 0; the setter does no range check, so readers must test it
     * against the size of data.
     */
    private int selectedPositon = 0;

    public QualificationMergeModel(int type, List<BrandLicenseBean.QualificationItem> data) {
        this.type = type;
        this.data = data;
    }

    private int type;

    @Override
    public int getItemType() {
        return this.type;
    }

    public int getSelectedPosition() {
        return selectedPositon;
    }

    public List<BrandLicenseBean.QualificationItem> getData() {
        return data;
    }

    public void setSelectedPositon(int selectedPositon) {
        this.selectedPositon = selectedPositon;
    }
}
