/*
 * ARouter provider contract for reporting one brand ad exposure; every argument is nullable.
 */
package com.sydato.app.bundle.api.old

import com.alibaba.android.arouter.facade.template.IProvider

interface IBrandADGatherService : IProvider {
    fun brandExposure(
        adId: String?, storeId: String?, adEndTime: Long?, planId: String?, unitId: String?,
        materialId: String?, typeOfAd: String?
    )
}
