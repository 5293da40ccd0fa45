/*
 * ARouter paths that PPIntentUtilsService and BrandAdGatherService look up.
 */
package com.sydato.app.bundle.api.router

object OldBizRouterTable {
    const val BANNER_PAGE_SKIP_SERVICE = "/oldBiz/ppIntentUtil"
    const val BRAND_ADS_SERVICE = "/oldBiz/brandAdsService"
}
