/*
 * Single cancel operation, implemented here by the hybrid upload task.
 */
package com.sydato.app.bundle.obs.core

interface PPObsJob{

    fun cancel()

}
