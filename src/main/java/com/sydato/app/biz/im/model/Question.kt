/*
 * Exposes getShowQuestion, which ChatInput's quick-reply list calls to get each row's text.
 */
package com.sydato.app.biz.im.model

object Question {
    fun getShowQuestion(): String {
        return "";
    }
}
