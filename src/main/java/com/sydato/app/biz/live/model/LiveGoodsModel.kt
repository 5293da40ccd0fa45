/*
 * Declares an empty class with no properties or methods.
 */
package com.sydato.app.biz.live.model

class LiveGoodsModel
