/*
 * Group of a title, a subtitle, a list of image strings and an optional list of
 * MachineInfoListBean entries. All four fields are set only in the two constructors and are read
 * through getters.
 */
package com.sydato.module.factory.home.model;

import java.util.List;

public class MachineGroupWrapModel {
    private String title;
    private String subTitle;
    private List<String> machineImgList;
    private List<MachineInfoListBean> machineInfoList;

    /**
     * This form leaves machineInfoList null, so callers of getMachineInfoList must handle null.
     */
    public MachineGroupWrapModel(String title, String subTitle, List<String> machineImgList) {
        this.title = title;
        this.subTitle = subTitle;
        this.machineImgList = machineImgList;
    }

    public MachineGroupWrapModel(String title, String subTitle, List<String> machineImgList, List<MachineInfoListBean> machineInfoList) {
        this.title = title;
        this.subTitle = subTitle;
        this.machineImgList = machineImgList;
        this.machineInfoList = machineInfoList;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getMachineImgList() {
        return machineImgList;
    }

    public List<MachineInfoListBean> getMachineInfoList() {
        return machineInfoList;
    }
}
