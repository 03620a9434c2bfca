/*
 * Test helpers that let background work and Robolectric's paused main looper progress together.
 * awaitMain pumps the looper while polling a condition. background runs a suspend block on the IO
 * dispatcher and waits through awaitMain, so callbacks the block posts to the main thread can run
 * and the wait does not hang on them.
 */
package com.garrorix.cardrecorder

import android.os.Looper
import androidx.core.content.FileProvider
import com.garrorix.cardrecorder.stubserver.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Starts the stand-in server (once per JVM) and waits for work that ends on the main looper. */
object StubSupport {
    fun start(): String = StubServer.start()

    /** Idles the main looper until [condition] holds (10 s at most). */
    fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling runs everything queued on the main looper before each check, so a condition
            // set by a posted callback becomes visible.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Checked after the condition, so a condition that is already true never times out. A
            // timeout throws IllegalStateException with the message "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Runs [block] off the main thread, idling the main looper meanwhile, and returns its value. */
    fun <T> background(block: suspend () -> T): T {
        val deferred = CoroutineScope(Dispatchers.IO).async { block() }
        awaitMain { deferred.isCompleted }
        // The deferred has completed by here, so runBlocking returns at once with its value or
        // rethrows its exception.
        return runBlocking { deferred.await() }
    }

    /**
     * FileProvider caches each authority's roots in a static map, while every Robolectric test has
     * new app directories: tests that share files start without the previous test's roots.
     */
    fun resetFileProviderRoots() {
        // Reads a private static field through reflection. Clearing the map makes FileProvider
        // rebuild roots from the current app directories the next time they are needed.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }
}
