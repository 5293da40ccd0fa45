/*
 * Contract for binding one item of type T onto a holder of type VH.
 */
package com.sydato.app.lib.uikit.banner.interfacee

interface IViewHolder<T, VH> {
    fun convert(holder: VH, item: T)
}
