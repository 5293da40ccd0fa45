/*
 * Plain holder pairing a src string with a url string.
 */
package com.sydato.app.biz.publish.model

data class GoodsMedia(var src: String = "" ,var url: String = "")
