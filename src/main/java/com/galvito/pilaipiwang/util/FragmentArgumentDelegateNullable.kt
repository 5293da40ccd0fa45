package com.galvito.pilaipiwang.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentArgumentDelegateNullable<T : Any?>(private val defaultValue: T? = null) :
        ReadWriteProperty<Fragment, T?> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        val key = property.name
        // A missing or null argument falls back to defaultValue.
        return (thisRef.arguments?.getValue(key) as? T) ?: defaultValue
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
        // On first write, creates an arguments Bundle and attaches it to the fragment.
        val args = thisRef.arguments ?: Bundle().also(thisRef::setArguments)
        // 已设置过的参数不再覆盖
        if (!args.containsKey(property.name)) {
            args[property.name] = value
        }
    }
}
