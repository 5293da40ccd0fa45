/*
 * Integer ids naming the user info, Sensors analytics and Sensors AB-test fragments.
 */
package com.galvito.pilaipiwang.doraemonKit

interface FragmentIndex {
    companion object {
        const val FRAGMENT_USER_INFO = 1
        const val FRAGMENT_SENSORS_ANALYTICS = 2
        const val FRAGMENT_SENSORS_ABTEST = 3
    }
}
