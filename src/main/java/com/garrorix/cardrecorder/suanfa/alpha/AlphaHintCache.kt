/*
 * Keeps up to maxEntries AlphaHint values by string key, and each method locks the same cache
 * instance.
 */
package com.garrorix.cardrecorder.suanfa.alpha

internal class AlphaHintCache(
    private val maxEntries: Int = 100
) {
    // Access-ordered map: drops the least recently used entry once the size exceeds maxEntries.
    private val values = object : LinkedHashMap<String, AlphaHint>(
        maxEntries,
        0.75f,
        true
    ) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, AlphaHint>?): Boolean {
            return size > maxEntries
        }
    }

    @Synchronized
    fun put(key: String, hint: AlphaHint) {
        values[key] = hint
    }

    /**
     * This is synchronized even though it only reads, because a lookup in an access-ordered map
     * moves the entry to the end and so changes the map.
     */
    @Synchronized
    fun get(key: String): AlphaHint? = values[key]

    @Synchronized
    fun clear() {
        values.clear()
    }
}
