/*
 * Copies parameters into a JSONObject and passes it with the event name to PPSensors.track.
 */
package com.sydato.app.biz.flutter.sensor

import com.sydato.app.bundle.sensors.PPSensors
import org.json.JSONException
import org.json.JSONObject

/**
 * <p>
 *     flutter时的神策埋点
 * </p>
 */
object SensorDataUtil {
    fun trackFlutterSensorData(sensorsName: String?, parameters: HashMap<String, Any>?) {
        try {
            val sensorsData = JSONObject()
            // A null map still tracks the event with an empty object.
            if (parameters != null) {
                for ((key, value) in parameters) {
                    sensorsData.put(key, value)
                }
            }
            PPSensors.track(sensorsName, sensorsData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
