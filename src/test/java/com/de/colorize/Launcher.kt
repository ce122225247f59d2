/*
 * Runs the app from its launcher entry and captures the second screen it reaches; start calls open
 * twice, pumping the main looper between the calls and before drawing.
 */
package com.de.colorize

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The start, not a test (surefire leaves it out unless named): Robolectric as the Android host
 * opens the manifest's launcher, lets the splash delay pass, opens the screen it asks for and saves
 * that screen as target/screen.png. README: stubs/server/with-server.sh mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    /**
     * Needs an explicit component, since the class is loaded by name; setup() then takes the
     * activity through its lifecycle until it is visible.
     */
    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // If three seconds is shorter than the splash delay, nextStartedActivity is null and
        // passing it to open throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val home = open(shadowOf(splash).nextStartedActivity)
        // Time for the app list and its logos to arrive.
        for (i in 0 until 300) {
            // 300 rounds of 10 ms give background work about three seconds of real time, and each
            // round runs whatever that work posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val screen = home.window.decorView
        // A zero width or height, as before layout, makes createBitmap throw.
        val png = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(png))
        // The path is relative to the working directory, and target must already exist, as no
        // folder is created.
        File("target/screen.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached " + home.localClassName + ", saved target/screen.png")
    }
}
