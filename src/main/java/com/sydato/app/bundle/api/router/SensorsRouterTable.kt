/*
 * ARouter paths for the sensors module; SERVICE equals the path SensorsServiceUtil looks up.
 */
package com.sydato.app.bundle.api.router

class SensorsRouterTable {
    companion object {
        const val SERVICE = "/sensors/service"

        const val ACTIVITY_LOGOUT = "/sensors/sensorsActivity"

        const val FRAGMENT_LOGOUT = "/sensors/sensorsFragment"
    }
}
