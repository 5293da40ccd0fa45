/*
 * Wraps a payload of any type T as one row of a multi-type list. itemType, one of the TYPE
 * constants, is what getItemType reports to the adapter. The three constructors each set a
 * different subset of the extra fields isReturnBack, arbitrationResult and returnType, and leave
 * the rest at 0 or null.
 */
package com.galvito.pilaipiwang.model.arbitration;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ArbitrationDetailTypeModel<T> implements MultiItemEntity {

    public static final int TYPE_APPLICATION_INFO = 0; // 申请信息详情页
    public static final int TYPE_REFUND_ADDRESS = 1; // 退货地址信息
    public static final int TYPE_TEXT_WITH_IMG = 2;  // 仲裁日志
    public static final int TYPE_RESULT = 3; // 最终结果
    public static final int TYPE_APPLY_INFO = 4;

    public T data;

    private int isReturnBack;

    private int itemType;

    private String arbitrationResult;

    private int returnType;

    public int getIsReturnBack() {
        return isReturnBack;
    }

    public void setIsReturnBack(int isReturnBack) {
        this.isReturnBack = isReturnBack;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    /**
     * Sets arbitrationResult and returnType; isReturnBack stays 0.
     */
    public ArbitrationDetailTypeModel(int itemType, String arbitrationResult, int returnType, T data) {
        this.itemType = itemType;
        this.arbitrationResult = arbitrationResult;
        this.returnType = returnType;
        this.data = data;
    }

    /**
     * Sets isReturnBack only; arbitrationResult stays null and returnType stays 0.
     */
    public ArbitrationDetailTypeModel(int itemType, int isReturnBack, T data) {
        this.itemType = itemType;
        this.isReturnBack = isReturnBack;
        this.data = data;
    }

    public String getArbitrationResult() {
        return arbitrationResult;
    }

    public void setArbitrationResult(String arbitrationResult) {
        this.arbitrationResult = arbitrationResult;
    }

    /**
     * Sets just the type and the payload, so all three extra fields keep their defaults.
     */
    public ArbitrationDetailTypeModel(int itemType, T data) {
        this.itemType = itemType;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * itemType is mutable, so a row can be switched to another TYPE constant after it is built.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
