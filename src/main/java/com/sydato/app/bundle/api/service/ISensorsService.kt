/*
 * ARouter provider contract whose only operation, logout, SensorsServiceUtil calls.
 */
package com.sydato.app.bundle.api.service

import com.alibaba.android.arouter.facade.template.IProvider

interface ISensorsService : IProvider {
    fun logout()
}
