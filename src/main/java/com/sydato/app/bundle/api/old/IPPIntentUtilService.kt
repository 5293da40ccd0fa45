/*
 * ARouter provider contract that opens a page from a button type, related id and linker.
 */
package com.sydato.app.bundle.api.old

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface IPPIntentUtilService : IProvider {
    fun toPage(
        context: Context, buttonType: String?, relatedId: String?,
        linker: String?
    )
}
