/*
 * Drives the album and share screens under Robolectric, using JPEGs written into the Decolorizer
 * folder on external storage. The tests check that the album lists those files and that a tap
 * hands the file and its bitmap to ShareImageActivity through Utility. They also check that a
 * picture saved by the editor appears after the album resumes, that sharing goes through the
 * FileProvider, and that ads appear only with a network.
 */
package com.de.colorize

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.de.colorize.activity.AlbumActivity
import com.de.colorize.activity.ColorSplashActivity
import com.de.colorize.activity.ShareImageActivity
import com.de.colorize.bitmap.StoreOutputBitmap
import com.de.colorize.utils.Utility
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumShareTest {
    private val folder = File(Environment.getExternalStorageDirectory(), "Decolorizer")

    /**
     * Writes a 30x30 solid-colour JPEG. JPEG is lossy, so the tests compare these colours by range
     * and never exactly.
     */
    private fun picture(name: String, color: Int): File {
        folder.mkdirs()
        val bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(folder, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun rows(album: AlbumActivity): RecyclerView {
        val grid = album.findViewById<RecyclerView>(R.id.recy_album)
        // The grid creates its row views only during measure and layout, so childCount counts the
        // rows laid out within 320x1000.
        grid.measure(0, 0)
        grid.layout(0, 0, 320, 1000)
        return grid
    }

    private fun tap(album: AlbumActivity, name: String) {
        val grid = rows(album)
        // Positions come from the activity's own path list, so the test does not depend on the
        // order in which the album sorts its files.
        val position = album.arrayList.indexOf(File(folder, name).path)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // fails the !! here.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun albumListsTheSavedPicturesAndATapOpensTheShareScreenWithOne() {
        picture("1.jpg", Color.RED)
        val blue = picture("2.jpg", Color.BLUE)
        val album = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        assertEquals(2, rows(album).childCount)

        tap(album, "2.jpg")
        assertEquals(blue, Utility.shareFile)
        // Only the centre pixel is checked. JPEG shifts solid blue slightly, so blue above 200 and
        // red below 50 identify the blue picture.
        val shown = Utility.effect_bitmap.getPixel(15, 15)
        assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 50)
        assertEquals(ShareImageActivity::class.java.name, shadowOf(album).nextStartedActivity.component!!.className)

        album.findViewById<View>(R.id.img_back).performClick()
        assertTrue(album.isFinishing)
    }

    @Test
    fun pictureSavedFromTheEditorShowsUpInTheAlbumOnResume() {
        val album = Robolectric.buildActivity(AlbumActivity::class.java).setup()
        assertEquals(0, rows(album.get()).childCount)

        // The editor reads its photo from this static, so it must be set before the activity is
        // built.
        StoreOutputBitmap.bitmapGallry = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        val editor = Robolectric.buildActivity(ColorSplashActivity::class.java).setup().get()
        editor.findViewById<View>(R.id.save).performClick()
        // Pausing and resuming the same album instance checks that the list is reloaded on resume,
        // not only in onCreate.
        album.pause().resume()
        assertEquals(1, rows(album.get()).childCount)
        assertEquals(Utility.shareFile.path, album.get().arrayList.single())
    }

    @Test
    fun shareSendsTheFileThroughTheFileProvider() {
        Utility.shareFile = picture("3.jpg", Color.GREEN)
        Utility.effect_bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)
        val share = Robolectric.buildActivity(ShareImageActivity::class.java).setup().get()
        assertSame(Utility.effect_bitmap, (share.findViewById<ImageView>(R.id.img_share).drawable as BitmapDrawable).bitmap)

        share.findViewById<View>(R.id.btn_share).performClick()
        val sent = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("image/jpeg", sent.type)
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.de.colorize.provider", uri.authority)
        // Reading back through the content resolver proves that the uri resolves to the same bytes
        // as the file.
        val bytes = share.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertArrayEquals(Utility.shareFile.readBytes(), bytes)

        share.findViewById<View>(R.id.img_back).performClick()
        assertTrue(share.isFinishing)
    }

    @Test
    fun adsShowOnlyWithANetwork() {
        picture("1.jpg", Color.RED)
        ShadowLog.clear()
        val online = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        // The banner counts as one child of rl_ads; offline the layout stays empty.
        assertEquals(1, online.findViewById<RelativeLayout>(R.id.rl_ads).childCount)
        tap(online, "1.jpg")
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size)

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, Utility.isNetworkAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Logs are cleared before each activity so that the count covers only that activity's tap.
        ShadowLog.clear()
        val offline = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        assertEquals(0, offline.findViewById<RelativeLayout>(R.id.rl_ads).childCount)
        tap(offline, "1.jpg")
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty())
    }
}
