/*
 * A Serializable pair of a Bluetooth device's display name and MAC address, both nullable.
 */
package com.sydato.app.biz.base.bluetooth.model

import java.io.Serializable

class PPBltItemModel(var deviceName: String?
                     , var macAddress: String? ) : Serializable
