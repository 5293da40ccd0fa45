/*
 * Base event that pairs an integer type code with a typed payload.
 */
package com.sydato.app.biz.base.eventbus

abstract class PPEventMsg<T>(@get:JvmName("typeOf") val type:Int, val data:T) {
    fun getType(): Int = type
}
