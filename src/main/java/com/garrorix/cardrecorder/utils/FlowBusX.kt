/*
 * A process-wide registry that creates each BusWrapper lazily by name and returns the same
 * instance on later lookups, with plain and sticky buses kept apart.
 */
package com.garrorix.cardrecorder.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * FlowBusX 工具类，正常使用
 */
class FlowBusX private constructor() {
    private val busMap = ConcurrentHashMap<String, BusWrapper<*>>()

    companion object {
        @JvmStatic
        val instance: FlowBusX by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FlowBusX()
        }
    }

    fun clear() {
        busMap.clear()
    }

    fun remove(key: String) {
        busMap.remove(key)
        // Sticky buses are stored under the name plus _sticky, so removing a name drops both
        // variants.
        busMap.remove("${key}_sticky")
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String): BusWrapper<T> {
        // getOrPut returns the bus stored in the map, so callers racing on a new name all receive
        // the same instance.
        return busMap.getOrPut(key) { BusWrapper<T>(key, false) } as BusWrapper<T>
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> withSticky(key: String): BusWrapper<T> {
        val stickyKey = "${key}_sticky"
        return busMap.getOrPut(stickyKey) { BusWrapper<T>(stickyKey, true) } as BusWrapper<T>
    }
    @Suppress("UNUSED_PARAMETER")
    fun <T> with(key: String, clazz: Class<T>): BusWrapper<T> {
        return with<T>(key)
    }
}
