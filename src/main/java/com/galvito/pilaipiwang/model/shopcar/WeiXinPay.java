package com.galvito.pilaipiwang.model.shopcar;

/**
 * The WeChat pay request handed to WeiXinPayApi.beginPay: the WeChat fields of a PayModel (appid,
 * partnerid, prepayid, noncestr, timestamp, package, sign), copied from the server's answer.
 */
public class WeiXinPay extends PayModel {
}
