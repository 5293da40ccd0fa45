/*
 * Sensors service entry point: init does nothing, and logout forwards to PPSensors.logout.
 */
package com.sydato.app.bundle.sensors

import android.content.Context
import com.sydato.app.bundle.api.service.ISensorsService

class SensorsServiceImpl : ISensorsService {

    override fun init(context: Context) {
    }

    override fun logout() {
        PPSensors.logout()
    }
}
