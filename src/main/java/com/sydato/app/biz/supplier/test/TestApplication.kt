/*
 * Test-build application that, at startup, points the request layer at the test host and
 * configures OkGo with a retry count of 2 and a set of common headers sent with each request. One
 * further library is initialized only after the privacy-policy callback fires.
 */
package com.sydato.app.biz.supplier.test

import android.os.Build
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.sydato.app.biz.base.PPBaseApplication
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.constact.PPRequestConfig

class TestApplication: PPBaseApplication() {
    // override =====================================================================
    
    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate(), so the base class setup has finished before the host is
        // switched and OkGo is configured.
        initOkgo()
    }
    
    override fun onPrivacyPolicySuccess() {
        super.onPrivacyPolicySuccess()
        
        // This runs in the privacy-policy callback rather than in onCreate, so it does not happen
        // until that callback fires.
        Mario.init(this)
    }

    

    // private ======================================================================
    
    private fun initOkgo(){
        PPRequestConfig.getInstance().switchHost(PPRequestConfig.ENVIRON.TEST)
        PPRequestConfig.getInstance().updateTimeStamp()
        
        val headers = HttpHeaders()
        headers.put("User-Agent",String.format("sydato/Andorid %s", Build.VERSION.RELEASE))
        headers.put("versioncode","290")
        headers.put("channel","xiaomi")
        headers.put("platform","Android")
        headers.put("pea-mg-uuid","67fa83b4-20aa-4d3b-86d7-992d0f291d74")
        headers.put("versionname","10.2.0")
        headers.put("storeId", "3628877")
        headers.put("userId", "3629036")
        headers.put("token", "YOUR_TOKEN")
            
        
        // The extra marker header is added only for RC builds; other environments send just the
        // fixed set above.
        if(PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.RC) {
            headers.put("RCTRIIGERONLINE","Android");
        }
        
        OkGo.getInstance().init(this)
            .setRetryCount(2)
            .addCommonHeaders(headers);
    }
}
