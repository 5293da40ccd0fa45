package com.galvito.pilaipiwang.model.goods.activity;

/**
 * 活动公共对象
 */
public class ActivityCommonField {


}
