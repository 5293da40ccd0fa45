/*
 * Wraps a single BeautyInfo entry for list and adapter use.
 */
package com.sydato.module.live.model;

/**
 * desc   : 美颜数据适配类
 */

public class BeautyModel {
    public BeautyInfo<?> beautyInfo;

    public BeautyModel(BeautyInfo<?> beautyInfo) {
        this.beautyInfo = beautyInfo;
    }
}
