/*
 * Drives ColorSplashActivity under Robolectric with a photo split into a red half and a blue half,
 * so sampled screen pixels can tell coloured, gray, filtered and blurred areas apart. Helpers map
 * picture coordinates to screen coordinates from the fitted picture size, replay touch strokes on
 * the paint view and pump the main looper for posted and background work. Tests cover the brush
 * modes, zoom and pan, the effects strip with done and undo, the background switch, reset, save,
 * and opening a second photo afresh.
 */
package com.de.colorize

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.de.colorize.activity.ColorSplashActivity
import com.de.colorize.bitmap.StoreOutputBitmap
import com.de.colorize.utils.Utility
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.de.colorize.bitmap.PaintView
import android.support.v7.app.AlertDialog
import android.widget.SeekBar
import com.de.colorize.activity.ShareImageActivity
import com.de.colorize.activity.startActivity
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    /** A 200x100 photo, red on the left half and blue on the right: fitted to 320x330 it is 320x160. */
    private fun photo(): Bitmap {
        val photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 100) photo.setPixel(x, y, if (x < 100) Color.RED else Color.BLUE)
        return photo
    }

    private lateinit var editor: ColorSplashActivity

    @Before
    fun openEditor() {
        // The brush size and the photo live in static fields that outlast a test, so each test
        // sets them before building the editor.
        StoreOutputBitmap.brushSize = 40
        StoreOutputBitmap.bitmapGallry = photo()
        editor = Robolectric.buildActivity(ColorSplashActivity::class.java).setup().get()
        editor.screenShot
    }

    /** Where PaintView puts the picture's top-left corner: centred above the 140dp of controls. */
    private fun corner(): Pair<Int, Int> {
        // With the 320x330 area of the photo comment, a 320x160 picture sits at (0, 85):
        // (320-320)/2 across and (330-160)/2 down.
        val metrics = editor.resources.displayMetrics
        return Pair((metrics.widthPixels - editor.imageWidth) / 2,
            ((metrics.heightPixels - metrics.density * 140 - editor.imageHeight) / 2).toInt())
    }

    /** The picture's pixel (x, y) as the screen shows it. */
    private fun shown(x: Int, y: Int): Int {
        val (offsetX, offsetY) = corner()
        return editor.screenShot!!.getPixel(offsetX + x, offsetY + y)
    }

    /**
     * Presses at fromX, moves in 10 px steps until x reaches toX, and lifts at the last x. For
     * example, stroke(20, 140, 80) moves through x = 30 to 140 in twelve steps along the picture's
     * middle row.
     */
    private fun stroke(fromX: Int, toX: Int, y: Int) {
        val (offsetX, offsetY) = corner()
        val time = SystemClock.uptimeMillis()
        val view = editor.paintView
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, (offsetX + fromX).toFloat(), (offsetY + y).toFloat(), 0))
        var x = fromX
        while (x < toX) {
            x += 10
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, (offsetX + x).toFloat(), (offsetY + y).toFloat(), 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, (offsetX + x).toFloat(), (offsetY + y).toFloat(), 0))
        editor.screenShot
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms between polls.
        // Background work therefore gets about five seconds before the final assert fails.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Effects, then the filter strip once the 2 s task has rebuilt the layers. */
    private fun openEffects() {
        click(R.id.Effects)
        waitFor { StoreOutputBitmap.array_topBitmaps.isNotEmpty() }
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.scrollView_effects).visibility)
        editor.screenShot
    }

    /**
     * Gray means the channels differ by less than 10; for example, (120, 118, 125) counts as gray.
     */
    private fun isGray(c: Int) = maxOf(Color.red(c), Color.green(c), Color.blue(c)) - minOf(Color.red(c), Color.green(c), Color.blue(c)) < 10

    private fun near(expected: Int, actual: Int) = Math.abs(expected - actual) <= 3

    private fun click(id: Int) {
        editor.findViewById<View>(id).performClick()
        // Idling after the click lets work that the click posted to the main looper run before the
        // screen is sampled.
        shadowOf(Looper.getMainLooper()).idle()
        editor.screenShot
    }

    @Test
    fun opensWithThePhotoFittedAndGrayed() {
        // 200x100 scaled by min(320/200, 330/100) = 1.6 gives 320x160, so the red half ends at x =
        // 160.
        assertEquals(320, editor.imageWidth)
        assertEquals(160, editor.imageHeight)
        assertTrue(isGray(shown(50, 80)))
        // Both samples are gray, but the red half stays lighter than the blue half, so the gray
        // layer keeps each colour's brightness.
        assertTrue(Color.red(shown(50, 80)) > Color.red(shown(250, 80)))

        // Inflated from a layout the view has no picture yet; it still builds and draws.
        PaintView(editor, Robolectric.buildAttributeSet().build()).draw(Canvas(photo()))
    }

    @Test
    fun originalStrokesBringTheColourBack() {
        click(R.id.Original)
        stroke(20, 140, 80)
        // (80, 80) lies on the stroke's centre line in the red half. (80, 20) is 60 px above it,
        // beyond the reach of a 40 px brush.
        assertEquals(Color.RED, shown(80, 80))
        assertTrue(isGray(shown(80, 20)))
    }

    @Test
    fun brushSeekBarSetsTheStrokeWidth() {
        editor.findViewById<SeekBar>(R.id.seekbar_brush).progress = 10
        click(R.id.Original)
        stroke(20, 140, 80)
        // At progress 10 the stroke covers a pixel 3 px off its centre line but not one 12 px off,
        // so the width no longer follows the brushSize of 40 set in openEditor.
        assertEquals(Color.RED, shown(80, 83))
        assertTrue(isGray(shown(80, 92)))
    }

    @Test
    fun colorPickedTintsThePictureThatStrokesReveal() {
        click(R.id.color)
        val picker = editor.fragmentManager.findFragmentByTag("color-picker-dialog") as ColorPickerDialog
        // The colour is set through the picker's callback, and the dialog's positive button then
        // confirms it before the stroke.
        picker.onColorChanged(Color.GREEN)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.screenShot
        stroke(20, 140, 80)
        val tinted = shown(80, 80)
        // Green must beat red by more than 50 on the red half, where the untinted photo would show
        // pure red.
        assertTrue(Color.green(tinted) > Color.red(tinted) + 50)
        assertTrue(isGray(shown(80, 20)))
    }

    @Test
    fun grayStrokesPaintTheGrayBack() {
        click(R.id.Original)
        stroke(20, 140, 80)
        click(R.id.Gray)
        stroke(20, 140, 80)
        // The second stroke over the same path must restore gray where the first one brought the
        // colour back.
        assertTrue(isGray(shown(80, 80)))
    }

    @Test
    fun blurStrokesPaintASoftenedEdgeAndTheSeekBarReblurs() {
        // x = 150 and x = 170 lie 10 px either side of the red-blue edge at 160, so their red
        // channels give the sharp values on each side.
        val sharpRed = Color.red(shown(150, 80))
        val sharpBlue = Color.red(shown(170, 80))
        click(R.id.Blur)
        stroke(100, 220, 80)
        val edge = Color.red(shown(158, 80))
        // A pixel 2 px left of the edge must land more than 3 levels away from both sharp values
        // after blurring.
        assertTrue(edge < sharpRed - 3 && edge > sharpBlue + 3)
        assertTrue(Color.red(shown(150, 80)) < sharpRed - 3)

        // At progress 2, the repainted pixel 10 px from the edge comes back within 3 of the sharp
        // red. This shows the seek bar changes the blur used by later strokes.
        editor.findViewById<SeekBar>(R.id.seekbar_blur).progress = 2
        stroke(100, 220, 80)
        assertTrue(near(sharpRed, Color.red(shown(150, 80))))
    }

    @Test
    fun zoomDragPansThePicture() {
        click(R.id.Zoom)
        val time = SystemClock.uptimeMillis()
        editor.paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 150f, 0))
        editor.paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 130f, 150f, 0))
        editor.paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 130f, 150f, 0))
        // The 30 px drag from x = 100 to 130 becomes the pan offset unchanged.
        assertEquals(30f, editor.paintView.getmPosX())
        // The red-blue edge at 160 now shows at 190.
        assertTrue(Color.red(shown(185, 80)) > Color.red(shown(195, 80)))

        // Two fingers spread from 250 px apart to 300 px, where zooming starts, then to 350 px.
        fun pinch(action: Int, spread: Float): MotionEvent {
            val ids = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            // Pointer 0 sits at 160 - spread/2 and pointer 1 at 160 + spread/2. At a spread of 250
            // that is 35 and 285, which is why the first finger goes down at 35.
            val points = Array(2) { MotionEvent.PointerCoords().apply { x = 160f + (it * 2 - 1) * spread / 2; y = 150f } }
            return MotionEvent.obtain(time, time, action, 2, ids, points, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        editor.paintView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 35f, 150f, 0))
        // OR-ing pointer index 1 into the action marks the second finger as the one going down.
        editor.paintView.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250f))
        editor.paintView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300f))
        editor.paintView.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 350f))
        // 350/300 is about 1.167, so the spread from 250 to 300 adds nothing to the scale.
        assertEquals(350f / 300f, editor.paintView.getmScaleFactor(), 0.01f)
    }

    @Test
    fun effectsFilterChangesTheGrayLayerDoneKeepsItAndNotDoneStepsBack() {
        click(R.id.Original)
        stroke(20, 140, 80)
        openEffects()
        val gray = shown(50, 20)

        click(R.id.Filter2)
        // Filter2 adds 70 to the red and 100 to the blue of the gray sample. Color.rgb does not
        // clamp, so this expectation holds only while those sums stay at or below 255.
        val overlay = Color.rgb(Color.red(gray) + 70, Color.green(gray), Color.blue(gray) + 100)
        assertEquals(overlay, shown(50, 20))
        // The filter changes only the gray layer; the stroke's exact red survives.
        assertEquals(Color.RED, shown(80, 80))

        click(R.id.Filter20)
        assertEquals(Color.rgb(255 - Color.red(gray), 255 - Color.green(gray), 255 - Color.blue(gray)), shown(50, 20))
        click(R.id.notDone)
        // notDone steps back one filter, to Filter2's result rather than to plain gray.
        assertEquals(overlay, shown(50, 20))

        // Each filter starts from the gray layer, not from the last filter's result.
        click(R.id.Filter5)
        val brighter = Color.rgb(Color.red(gray) + 30, Color.green(gray) + 30, Color.blue(gray) + 30)
        assertEquals(brighter, shown(50, 20))
        click(R.id.done)
        click(R.id.Gray)
        // After done, switching the brush to Gray keeps the filtered layer instead of restoring
        // plain gray.
        assertEquals(brighter, shown(50, 20))
    }

    @Test
    fun backgroundSwitchPutsTheEffectOnTheColouredPart() {
        click(R.id.Original)
        stroke(20, 140, 80)
        openEffects()
        val gray = shown(50, 20)
        editor.findViewById<android.widget.Switch>(R.id.switch_button).isChecked = true
        val before = editor.paintView
        // Turning the switch on replaces the activity's paint view, so a new instance shows that
        // the rebuild has finished.
        waitFor { editor.paintView !== before }
        editor.screenShot

        click(R.id.Filter12)
        assertEquals(Color.rgb(255, 0, 100), shown(80, 80))
        assertEquals(gray, shown(50, 20))

        // Undo steps the coloured part back and leaves the gray layer as it was.
        click(R.id.notDone)
        assertEquals(Color.RED, shown(80, 80))
        assertEquals(gray, shown(50, 20))
    }

    @Test
    fun aFilterTappedBeforeTheEffectsPassEndsWorksOnTheGrayLayer() {
        val gray = shown(50, 20)
        click(R.id.Effects)
        click(R.id.Filter2)
        assertEquals(Color.rgb(Color.red(gray) + 70, Color.green(gray), Color.blue(gray) + 100), shown(50, 20))
        // Waiting for both layers lets the background pass end inside this test rather than during
        // the next one.
        waitFor { StoreOutputBitmap.array_topBitmaps.size == 2 }
    }

    @Test
    fun backgroundSwitchBeforeAnyPaintingAsksForItInstead() {
        openEffects()
        editor.findViewById<android.widget.Switch>(R.id.switch_button).isChecked = true
        val toast = editor.findViewById<View>(R.id.toast_text)
        // Before anything is painted, the switch is refused: a message appears and the effects
        // strip is hidden.
        waitFor { toast.visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, editor.findViewById<View>(R.id.scrollView_effects).visibility)
    }

    @Test
    fun aSecondPhotoOpensAfreshWithoutTheFirstPhotosLayersOrHistory() {
        val home = Robolectric.buildActivity(startActivity::class.java).setup().get()
        // Replays a gallery pick. The PNG is registered as the content of a media uri, the result
        // goes back to the home screen, and the editor is built from the intent that the home
        // screen then starts.
        fun pick(photo: Bitmap, id: Int) {
            home.findViewById<View>(R.id.btn_gallery).performClick()
            val png = ByteArrayOutputStream()
            photo.compress(Bitmap.CompressFormat.PNG, 100, png)
            val uri = Uri.parse("content://media/external/images/media/$id")
            shadowOf(home.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
            shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
            editor = Robolectric.buildActivity(ColorSplashActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            editor.screenShot
        }
        pick(photo(), 1)
        click(R.id.Original)
        stroke(20, 140, 80)
        openEffects()
        click(R.id.Filter2)
        click(R.id.done)
        click(R.id.save)
        // The first photo leaves a stroke, a filter, a done and a save behind before the second
        // pick.
        editor.onBackPressed()

        // 100x80 green, fitted to 320x256: taller than the first photo's 320x160.
        pick(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }, 2)
        click(R.id.Original)
        assertTrue(isGray(shown(50, 20)))
        // 100x80 scaled by 3.2 gives 320x256. y = 200 lies below the first photo's 160 rows, so
        // equal gray at y = 20 and y = 200 means no layer from the first photo remains.
        assertEquals(shown(50, 200), shown(50, 20))
        stroke(20, 140, 80)
        assertEquals(Color.GREEN, shown(80, 80))
    }

    @Test
    fun resetAsksAndYesRebuildsFromThePhoto() {
        click(R.id.Original)
        stroke(20, 140, 80)
        click(R.id.Reset)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.dialogButton_no).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(Color.RED, shown(80, 80))

        click(R.id.Reset)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonyes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.screenShot
        assertTrue(isGray(shown(80, 80)))
        // Yes also empties the saved history in save_screenshot.
        assertTrue(StoreOutputBitmap.save_screenshot.isEmpty())
    }

    @Test
    fun saveWritesTheCanvasAsJpegAndOpensTheShareScreen() {
        click(R.id.Original)
        stroke(20, 140, 80)
        click(R.id.save)
        // imageSavePath is a folder that holds exactly this one saved file.
        val saved = File(editor.imageSavePath).listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        val picture = BitmapFactory.decodeFile(saved.path)
        val root = editor.findViewById<View>(R.id.rootRelative)
        assertEquals(root.width, picture.width)
        // This is the picture's left edge in the screenshot; adding 80 gives the stroke's column
        // in the red half, with red above 200 allowing for JPEG loss.
        val shownRed = editor.screenShot!!.let { (it.width - editor.imageWidth) / 2 }
        assertTrue(Color.red(picture.getPixel(shownRed + 80, root.height / 2)) > 200)
        assertEquals(ShareImageActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    @Test
    fun saveThatCannotWriteSaysSoAndStaysInTheEditor() {
        File(editor.imageSavePath).parentFile!!.mkdirs()
        // A plain file sitting where the save folder should be makes the write fail.
        File(editor.imageSavePath).writeText("a file where the folder should be")
        click(R.id.save)
        assertFalse(Utility.shareFile.exists())
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(editor).nextStartedActivity)
    }
}
