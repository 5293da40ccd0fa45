package com.sydato.app.lib.request.constact

/**
 * One JAVA and one PHP base URL per PPRequestConfig.ENVIRON value, none with a trailing slash.
 */
object HOST {
    /**
     * The host setting: the system property pp.server (the server stand-in's base URL) points every
     * host of the app there when set; null keeps the defaults.
     */
    @JvmStatic fun server(): String? = System.getProperty("pp.server")?.takeIf { it.isNotEmpty() }

    //线上环境
    object ONLINE {
        const val JAVA = "https://java.shop.example"
        const val PHP = "https://php.shop.example"
    }

    //rc环境
    object RC {
        const val JAVA = "http://rc-java.shop.example"
        const val PHP = "https://rc-php.shop.example"
    }

    //GRAY环境
    object GRAY {
        const val JAVA = "https://gray-java.shop.example"
        const val PHP = "https://web0-php.shop.example"
    }

    //HW_GRAY环境
    object HW_GRAY {
        const val JAVA = "https://hw-gray-java.shop.example"
        const val PHP = "https://hw-web0-php.shop.example"
    }

    //test环境
    object TEST {
        const val JAVA = "https://test-java.shop.example"
        const val PHP = "https://test-php.shop.example"
    }

    //DEV环境
    object DEV {
        const val JAVA = "http://dev-java.shop.example"
        /**
         * Same PHP host as TEST. PPRequestConfig maps DEV straight to TEST.PHP anyway.
         */
        const val PHP = "https://test-php.shop.example"
    }
}
