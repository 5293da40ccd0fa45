/*
 * Implements the brand ad gather service by forwarding exposure events, with every argument
 * unchanged, to the BrandADGather singleton.
 */
package com.galvito.pilaipiwang.model.datastatis

import android.content.Context
import com.sydato.app.bundle.api.old.IBrandADGatherService

class BrandAdsGatherImpl: IBrandADGatherService {
    /**
     * Does nothing, so no setup is needed before brandExposure is called.
     */
    override fun init(context: Context?) {
    }

    override fun brandExposure(
        adId: String?,
        storeId: String?,
        adEndTime: Long?,
        planId: String?,
        unitId: String?,
        materialId: String?,
        typeOfAd: String?
    ) {
        BrandADGather.getInstance().brandExposure(adId, storeId, adEndTime, planId, unitId, materialId, typeOfAd)
    }
}
