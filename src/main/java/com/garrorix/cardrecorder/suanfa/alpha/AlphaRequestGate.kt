package com.garrorix.cardrecorder.suanfa.alpha

/**
 * Tracks the latest request by key and generation so callers can check
 * whether their request is still the current one.
 */
class AlphaRequestGate {
    private var generation = 0L
    private var currentKey: String = ""

    @Synchronized
    fun begin(key: String): Long {
        generation += 1L
        currentKey = key
        return generation
    }

    @Synchronized
    fun cancel() {
        // Bumping generation invalidates every issued token, even one begun with an empty key.
        generation += 1L
        currentKey = ""
    }

    @Synchronized
    fun isCurrent(key: String, expectedGeneration: Long): Boolean =
        currentKey == key && generation == expectedGeneration

    @Synchronized
    fun runIfCurrent(key: String, expectedGeneration: Long, action: () -> Unit): Boolean {
        if (currentKey != key || generation != expectedGeneration) return false
        // Runs under the lock, so begin or cancel cannot intervene between check and action.
        action()
        return true
    }
}
