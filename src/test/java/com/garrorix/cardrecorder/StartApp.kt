/*
 * Launches the app as a launcher would, under Robolectric with native graphics on a 411×891 dp
 * xxhdpi screen, and writes the screen it ends on to a PNG. Control walks a chain of activities.
 * Each one is built with its intent and set up, and the main looper is pumped until it finishes or
 * 20 s pass. Any intent it started then becomes the next step. Once the chain stops, the looper
 * gets a further settling period before the decor view is drawn into a bitmap.
 */
package com.garrorix.cardrecorder

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.garrorix.cardrecorder.stubserver.StubServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`; not a test, so the plain `mvn -B test`
 * leaves it out): starts the server stand-in, launches the manifest's launcher activity as a phone
 * would, follows each activity it starts until one stays, and saves that screen as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        // Starts the stub server first so network calls from the launched screens have something
        // to reach, and prints what start() returns.
        println("server stand-in: ${StubServer.start()}")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        while (true) {
            println("starting ${intent.component?.className}")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            val end = System.currentTimeMillis() + 20_000
            // Each round idles the looper by 100 ms of looper time and sleeps 20 ms of real time
            // so background threads can post back, for up to 20 s of wall clock.
            while (!activity.isFinishing && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            // The chain stops when nothing was started. It also stops when the current activity
            // stayed open, which makes it the screen that is saved, and a finished activity with a
            // next intent hands over to that intent.
            intent = shadowOf(app).nextStartedActivity ?: break
            if (!activity.isFinishing) break
        }
        // Let the screen settle: the game list, the version check and the first user refresh.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. The PNG quality of 100 has no effect,
        // as PNG is lossless.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Resolved against the process's working directory and printed in full afterwards.
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} shown; screen saved to $file")
    }
}
