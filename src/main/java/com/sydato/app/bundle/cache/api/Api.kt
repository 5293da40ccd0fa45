/*
 * Holds server endpoint paths as string constants for the factory package list and the user
 * identity type list.
 */
package com.sydato.app.bundle.cache.api

object Api {
    /**
     * 工厂套餐列表
     */
    const val FACTORY_PACKAGE_LIST = "/store/factory/factoryPackage/packageList"

    /**
     * 用户身份类型
     */
    const val USER_IDENTITY_TYPE_LIST = "/user/app/identityType/listIdentityType"
}
