/*
 * Tests the splash delay, the home screen's picker, album and app-list buttons, and the exit
 * dialog under Robolectric. The app list is fetched over the network from the server named in the
 * class comment. The expected apps and their order come from stubs/server/apps.json, read relative
 * to the working directory.
 */
package com.de.colorize

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.de.colorize.activity.AlbumActivity
import com.de.colorize.activity.ColorSplashActivity
import com.de.colorize.activity.SplashActivity
import com.de.colorize.activity.startActivity
import com.de.colorize.bitmap.StoreOutputBitmap
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.time.Duration

/** The app-list server stand-in (stubs/server) must be running: stubs/server/with-server.sh mvn test. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The failure test replaces the JVM-wide proxy selector. The original is saved here and put
     * back after every test, so later tests keep their network.
     */
    private val defaultProxySelector = ProxySelector.getDefault()

    @After
    fun restoreNetwork() = ProxySelector.setDefault(defaultProxySelector)

    /**
     * Unlike EditorTest's helper, this one does not assert. Each caller checks the outcome itself,
     * so a timeout shows up as that caller's failed assertion.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(10)
        }
    }

    private fun names(list: RecyclerView): List<String> {
        // Measure and layout make the list create its row views, so their txt_name texts can be
        // read.
        list.measure(0, 0)
        list.layout(0, 0, 320, 1000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_name).text.toString() }
    }

    private fun serverApps(): List<String> {
        val apps = JSONArray(File("stubs/server/apps.json").readText())
        return (0 until apps.length()).map { apps.getJSONObject(it).getString("name") }
    }

    @Test
    fun splashOpensTheHomeScreenAfterItsDelayUnlessLeft() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Nothing has started after 2 s but the home screen has after 3 s, which puts the splash
        // delay between 2 and 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(startActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)

        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Back followed by destroy must cancel the pending start: idling a further 3 s still
        // starts nothing.
        left.get().onBackPressed()
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun pickedPictureOpensTheEditorWithIt() {
        val home = Robolectric.buildActivity(startActivity::class.java).setup().get()
        home.findViewById<android.view.View>(R.id.btn_gallery).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        val picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.GREEN)
        val png = ByteArrayOutputStream()
        // PNG is lossless, so the decoded pixel can be compared with Color.GREEN exactly.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png)
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(home.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        // The result carries the registered uri, so the home screen decodes these PNG bytes into
        // bitmapGallry.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))

        assertEquals(ColorSplashActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals(40, StoreOutputBitmap.bitmapGallry.width)
        assertEquals(Color.GREEN, StoreOutputBitmap.bitmapGallry.getPixel(10, 10))
    }

    @Test
    fun albumButtonOpensTheAlbum() {
        val home = Robolectric.buildActivity(startActivity::class.java).setup().get()
        home.findViewById<android.view.View>(R.id.btn_album).performClick()
        assertEquals(AlbumActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun appListShowsTheServersAppsInOrderAndBackShowsThemInTheExitDialog() {
        val home = Robolectric.buildActivity(startActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.recy_apps)
        // Volley delivers its response through the main looper, so the helper idles the looper
        // until rows appear.
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals(serverApps(), names(list))

        home.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's list is built from the same appList when Back is pressed, so it shows the
        // same names in the same order.
        assertEquals(serverApps(), names(dialog.findViewById(R.id.recyelViewExit)))
        dialog.findViewById<android.view.View>(R.id.btn_no).performClick()
        assertFalse(dialog.isShowing)
        // No only dismisses the dialog; the home screen keeps running.
        assertFalse(home.isFinishing)

        home.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_yes).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun failedAppListRequestIsOnlyLogged() {
        // The server can't be reached: every connection goes through a proxy that is not there.
        val closed = ServerSocket(0).use { it.localPort }
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", closed)))
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
        val home = Robolectric.buildActivity(startActivity::class.java).setup().get()
        waitFor { ShadowLog.getLogsForTag("Error.Response").isNotEmpty() }
        // Exactly one entry shows that the error listener ran once for the single request.
        assertEquals(1, ShadowLog.getLogsForTag("Error.Response").size)
        // The list stays empty, since only a successful response adds apps.
        assertEquals(0, home.findViewById<RecyclerView>(R.id.recy_apps).adapter!!.itemCount)
    }
}
