/*
 * Holds the secret id and key that both protection helpers pass to BspAPI.makeURL.
 */
package com.galvito.pilaipiwang.util.tencent

class TencentConstant {

    companion object {
        /**
         * 实际部署需要用腾讯云申请
         * */
        const val SECRET_ID = "YOUR_SECRET_ID"
        const val SECRET_KEY = "YOUR_SECRET_KEY"
    }

}
