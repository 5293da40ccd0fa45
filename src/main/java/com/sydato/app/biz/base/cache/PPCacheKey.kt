/*
 * Holds two string keys shared by code that reads and writes cached values.
 */
package com.sydato.app.biz.base.cache

object PPCacheKey {

	const val KEY_FIRST_IMAGE_SEARCH = "key_first_image_search"

	const val KEY_IS_FIRST_TIME = "IS_FIRST_TIME"

}
