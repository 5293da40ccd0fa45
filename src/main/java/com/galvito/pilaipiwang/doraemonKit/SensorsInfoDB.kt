package com.galvito.pilaipiwang.doraemonKit

/**
 * The debug mirror of the analytics events sent in this process (debug builds only), oldest
 * first, at most MAX_SIZE of them.
 */
class SensorsInfoDB {

    val allInfos: List<Any>
        get() = synchronized(sInfos) { ArrayList<Any>(sInfos) }

    fun save(model: SensorsInfoModel) {
        synchronized(sInfos) {
            sInfos.add(model)
            while (sInfos.size > MAX_SIZE) {
                sInfos.removeAt(0)
            }
        }
    }

    fun clear() {
        synchronized(sInfos) { sInfos.clear() }
    }

    companion object {
        private const val MAX_SIZE = 500
        private val sInfos = ArrayList<SensorsInfoModel>()
    }
}
