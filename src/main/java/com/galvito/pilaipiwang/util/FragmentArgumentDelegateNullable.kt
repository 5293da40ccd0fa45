/*
 * A property delegate that keeps a Fragment property in the fragment's arguments Bundle, under the
 * property's own name. Reading returns the stored value, or defaultValue when nothing usable is
 * stored. Writing creates and attaches a Bundle when the fragment has none, then stores the value
 * through the private Bundle.set, which picks a put method by the value's runtime type.
 */
package com.galvito.pilaipiwang.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentArgumentDelegateNullable<T : Any?>(private val defaultValue: T? = null) :
        ReadWriteProperty<Fragment, T?> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        val key = property.name
        // A stored null also falls back to defaultValue, just as a missing key does.
        return (thisRef.arguments?.get(key) as? T) ?: defaultValue
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
        // The new Bundle is attached to the fragment before anything is written into it, so the
        // value lands in the fragment's own arguments.
        val args = thisRef.arguments ?: Bundle().also(thisRef::setArguments)
        // 已设置过的参数不再覆盖
        if (!args.containsKey(property.name)) {
            args[property.name] = value
        }
    }
}

/**
 * bundle[key] = value, put by the value's type (null clears the key's value).
 */
private operator fun Bundle.set(key: String, value: Any?) {
    // Order matters: String is matched before CharSequence and Parcelable before Serializable, so
    // the more specific put is chosen. Any other type throws.
    when (value) {
        // A null is stored as a null String, so the key still counts as present and later writes
        // through the delegate are skipped.
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is CharSequence -> putCharSequence(key, value)
        is android.os.Parcelable -> putParcelable(key, value)
        is java.io.Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("Unsupported argument type for key $key")
    }
}
