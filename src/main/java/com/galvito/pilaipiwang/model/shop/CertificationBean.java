/*
 * Four public flags, one for each archive type listed below, all starting false.
 */
package com.galvito.pilaipiwang.model.shop;

public class CertificationBean {

    ////档案类型:
    // 1.个人
    // 2.企业
    // 3.个体户
    // 4.小微企业主
    public boolean personalType = false;
    public boolean enterpriseType = false;
    public boolean storeType = false;
    public boolean microType = false;
}
