/*
 * Holds a single private goodsDesc string, with no constructor or accessors.
 */
package com.galvito.pilaipiwang.model.shopcar;

public class SelectSpecNumber {

    private String goodsDesc;

}
