/*
 * Maps a numeric user label to a drawable resource id through a map that is built on first use.
 */
package com.sydato.app.biz.im.utils

import com.sydato.app.biz.im.R

object IMImgResourceUtils {
    private var userIMLabelRes: HashMap<Int?, Int>? = null
    /**
     * 获取用户标签
     */
    @JvmStatic
    fun getUserIMLabel(label: Int?): Int {
        // The map is filled once, on the first call, with labels 0 to 5. Later calls reuse it.
        if (userIMLabelRes == null) {
            userIMLabelRes = HashMap()
            userIMLabelRes!![0] = R.drawable.biz_im_label_0
            userIMLabelRes!![1] = R.drawable.biz_im_label_1_select
            userIMLabelRes!![2] = R.drawable.biz_im_label_2_select
            userIMLabelRes!![3] = R.drawable.biz_im_label_3_select
            userIMLabelRes!![4] = R.drawable.biz_im_label_4_select
            userIMLabelRes!![5] = R.drawable.biz_im_label_5_select
        }
        // A label with no entry yields 0. For example, label 6 or a null label finds nothing in
        // the HashMap, which accepts null keys, and so returns 0.
        return if (userIMLabelRes!![label] == null) 0 else userIMLabelRes!![label]!!
    }
}
