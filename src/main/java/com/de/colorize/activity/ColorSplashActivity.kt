/*
 * Runs a photo editor screen that shows the gallery picture as two stacked layers, the picture and
 * its grayscale copy, inside a PaintView placed in rootRelative, and rebuilds that view whenever a
 * mode, color or filter changes the layers. Rebuilds take their zoom and pan from fields that
 * readCoordinates copies out of the current view, then hand two bitmaps to setToRootLayout or
 * setEffect, which replace every child of rootRelative. Effects and the background switch wait two
 * seconds on a background thread and then, on the UI thread, capture the painted layers into the
 * numbered bitmap fields and the lists in StoreOutputBitmap, which the filter thumbnails and undo
 * read later. Mode state lives in companion flags and StoreOutputBitmap, both outside the
 * instance, so onCreate resets them before building the first view. Saving draws rootRelative into
 * a bitmap, writes it as a JPEG and opens ShareImageActivity.
 */
package com.de.colorize.activity

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.annotation.ColorInt
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.commit451.nativestackblur.NativeStackBlur
import com.de.colorize.R
import com.de.colorize.bitmap.PaintView
import com.de.colorize.bitmap.StoreOutputBitmap
import com.de.colorize.utils.Utility
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter

import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.JvmField

/**
 * Also receives the color picker's result through ColorPickerDialogListener; displayColor opens
 * the picker, and the choice comes back to onColorSelected under DIALOG_ID.
 */
class ColorSplashActivity : AppCompatActivity(), ColorPickerDialogListener {

    /**
     * Current editing surface. Every setToRootLayout or setEffect call replaces it with a new
     * instance, so a reference kept across those calls points at a view that is no longer in the
     * layout.
     */
    internal lateinit var paintView: PaintView

    internal lateinit var bitmap_1: Bitmap //main Image
    internal lateinit var bitmap_2: Bitmap //BlackAnd White Image
    internal lateinit var bitmap_3: Bitmap //orizinal Imaage
    internal lateinit var bitmap_4: Bitmap //simpleErase Image
    internal lateinit var bitmap_5: Bitmap //blur Image
    internal lateinit var bitmap_6: Bitmap // erase with color Image
    internal lateinit var bitmap_7: Bitmap //top erase Image
    internal lateinit var bitmap_8: Bitmap //bottom erase Bitmap
    /**
     * Source that GetOrizinalImage copies into bitmap_3 for every filter except Filter1;
     * EffectUiRunnable and SaveUiRunnable point it at the top or bottom layer, depending on the
     * switch.
     */
    internal lateinit var bitmap_9: Bitmap
    /**
     * Layer that setEffect pairs with a filtered bitmap when the switch is checked; the filter
     * result takes the first position and this one the second.
     */
    internal lateinit var bitmap_10: Bitmap
    /**
     * Layer that setEffect pairs with a filtered bitmap when the switch is off; this one takes the
     * first position and the filter result the second.
     */
    internal lateinit var bitmap_11: Bitmap
    internal lateinit var bitmap_12: Bitmap //top base image
    internal lateinit var bitmap_13: Bitmap //bottom base image


    internal var screenWidth: Int = 0
    internal var screenHeight: Int = 0
    /**
     * Set once in onCreate from the fitted bitmap_1.
     */
    internal var imageHeight: Int = 0
    internal var imageWidth: Int = 0
    /**
     * Zoom and pan copied from paintView by readCoordinates. Every new PaintView and each
     * applyBlur call receives them, which keeps the picture in place across rebuilds.
     */
    internal var scaleFactor: Float = 0f
    internal var scalePointX: Float = 0f
    internal var scalePointY: Float = 0f
    internal var posX: Float = 0f
    internal var posY: Float = 0f
    /**
     * Mirrors the background switch. True sends setEffect's result to the first layer and the
     * bottom list; false sends it to the second layer and the top list.
     */
    var isSwitchChecked : Boolean =false
    /**
     * Start value of the color picker, updated on each pick so the dialog reopens at the last
     * color.
     */
    internal var selectedColor = Color.RED

    /**
     * Computed once when the activity object is created: the external storage root followed by
     * /Decolorizer. loadSave creates the folder when it is needed.
     */
    internal var imageSavePath: String = Environment.getExternalStorageDirectory().getPath() + DIRECTORY_PATH


    /**
     * Renders rootRelative at its measured size into a new ARGB_8888 bitmap. If creating the
     * bitmap fails, for example because createBitmap throws on a zero width or height before
     * layout, the result is null. If only drawing fails, the bitmap comes back with whatever was
     * drawn. Both failures are only logged.
     */
    val screenShot: Bitmap?
        get() {
            var bitmap: Bitmap? = null
            try {
                val rootView = findViewById<View>(R.id.rootRelative) as RelativeLayout
                bitmap = Bitmap.createBitmap(rootView.measuredWidth, rootView.measuredHeight, Bitmap.Config.ARGB_8888)
                try {
                    val canvas = Canvas(bitmap!!)
                    rootView.draw(canvas)
                } catch (e: Exception) {
                    Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.message)
                }

            } catch (e: Exception) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.message)
            }

            return bitmap
        }

    /**
     * Builds a warm monochrome copy of bitmap_3, so GetOrizinalImage must run first. postConcat
     * applies the blue scale after desaturation: a gray pixel of (200, 200, 200) comes out as
     * (200, 200, 160). The result is a new bitmap of the source's size, and bitmap_3 is left as it
     * is.
     */
    private fun createSepia(): Bitmap {
        val blackWhite = ColorMatrix()
        blackWhite.setSaturation(0f)

        val warmFilter = ColorMatrix()
        warmFilter.setScale(1.0f, 1.0f, 0.8f, 1.0f)

        blackWhite.postConcat(warmFilter)

        val cmFilter = ColorMatrixColorFilter(blackWhite)

        val mImageBitmap = bitmap_3
        val mBitmap = Bitmap.createBitmap(mImageBitmap.width, mImageBitmap.height, Bitmap.Config.ARGB_8888)

        val c = Canvas(mBitmap)
        val paint = Paint()
        paint.setColorFilter(cmFilter)

        c.drawBitmap(mImageBitmap, 0f, 0f, paint)

        return mBitmap

    }


    /**
     * Each color channel becomes 255 minus itself while alpha passes through, so (30, 100, 255)
     * turns into (225, 155, 0). The work happens on a mutable ARGB_8888 copy of the argument. A
     * null argument throws at the !! before anything is drawn.
     */
    fun ConvertToNegative(orrBitmap: Bitmap?): Bitmap {
        val negative = ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
        val negativeFilter = ColorMatrixColorFilter(negative)
        val bmResult = orrBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint()
        paint.colorFilter = negativeFilter
        val c = Canvas(bmResult)
        c.drawBitmap(bmResult, 0f, 0f, paint)
        return bmResult
    }


    /**
     * Handles every effect thumbnail, picked by view id. Before any filter runs it hides the
     * thumbnail strip and shows relatve_button, which done and notDone hide again. It copies the
     * zoom and pan and pushes the current erase image onto save_screenshot, the snapshot that
     * Original, Gray, Color, Zoom and Blur restore while the effect is unconfirmed. isdone stays
     * false until done confirms.
     */
    fun applyEffects(view: View) {
        val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
        Scroll.setVisibility(View.INVISIBLE)
        val linear = findViewById<View>(R.id.relatve_button) as RelativeLayout
        linear.setVisibility(View.VISIBLE)
        readCoordinates()
        bitmap_4 = paintView.EraseImage()

        StoreOutputBitmap.save_screenshot.add(bitmap_4)
        isdone=false
        when (view.id) {
            // Drops any filter by rebuilding from the base layers that EffectUiRunnable last
            // captured, bitmap_13 first and bitmap_12 second.
            R.id.Filter1 -> {
                readCoordinates()
                setToRootLayout(bitmap_13, bitmap_12)
            }

            // Filters 2 to 14, 17 and 18 differ only in the overlay arguments. Each starts from
            // bitmap_9 through GetOrizinalImage, never from an earlier filter's output, so two
            // filters in a row do not stack.
            R.id.Filter2 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .7f, .0f, 1.0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter3 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .2f, .2f, .0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter4 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ContrastSubfilter(1.2f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter5 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(BrightnessSubfilter(30))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter6 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .0f, .4f, 1.0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter7 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .5f, .5f, .5f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter8 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .1f, 1.0f, .8f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter9 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .3f, .5f, .0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter10 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .8f, .0f, .5f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter11 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, 1.0f, .5f, .0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter12 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .0f, .0f, 1.0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter13 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .5f, 1.0f, .0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter14 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .3f, .0f, .8f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter15 -> {
                GetOrizinalImage()
                val mImageBitmap = createSepia()
                setEffect(mImageBitmap)
            }

            R.id.Filter16 -> {
                GetOrizinalImage()

                val filter = Filter()
                // Tone curve on the three color channels together: input level 100 maps to 159
                // while 0 and 255 stay fixed, which lifts the mid tones. The null arguments leave
                // out the separate red, green and blue curves.
                val rgbKnots = arrayOf(Point(0f, 0f), Point(100f, 159f), Point(255f, 255f))
                filter.addSubFilter(ToneCurveSubfilter(rgbKnots, null, null, null))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter17 -> {
                GetOrizinalImage()

                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .8f, .0f, .0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter18 -> {
                GetOrizinalImage()
                val filter = Filter()
                filter.addSubFilter(ColorOverlaySubfilter(100, .0f, .6f, .0f))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter19 -> {
                GetOrizinalImage()

                val filter = Filter()
                // Same curve shape as Filter16 with a steeper lift: level 100 maps to 200.
                val rgbKnots = arrayOf(Point(0f, 0f), Point(100f, 200f), Point(255f, 255f))

                filter.addSubFilter(ToneCurveSubfilter(rgbKnots, null, null, null))
                val filteredBitmap = filter.processFilter(bitmap_3)
                setEffect(filteredBitmap)
            }

            R.id.Filter20 -> {
                GetOrizinalImage()
                // Negative of the source layer; see ConvertToNegative.
                val filteredBitmap = ConvertToNegative(bitmap_3)
                setEffect(filteredBitmap)

            }
        }


    }

    /**
     * Opens the custom color picker with no presets and an alpha slider, starting at
     * selectedColor. Nothing changes until the picker reports back through onColorSelected with
     * DIALOG_ID.
     */
    fun displayColor() {
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setAllowPresets(false)
                .setDialogId(DIALOG_ID)
                .setColor(selectedColor)
                .setShowAlphaSlider(true)
                .show(this)

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onColorSelected(dialogId: Int, @ColorInt color: Int) {
        // Results for any other dialog id are ignored.
        when (dialogId) {
            DIALOG_ID -> {
                selectedColor = color

                // Hex text without padding: opaque red 0xFFFF0000 gives ffff0000, while
                // transparent red 0x00FF0000 loses its leading zero digits and gives ff0000.
                // applyColor receives this text and the gray layer, and its result becomes the
                // first layer below.
                val hexColor = Integer.toHexString(color)
                var convertedColor = "@@@@@@@@@@@@@@@@"+hexColor
                println(convertedColor)
                bitmap_6 = paintView.applyColor(hexColor, bitmap_2)

                // The zoom and pan must be read before setToRootLayout replaces paintView, because
                // the new view is built from these fields.
                readCoordinates()
                bitmap_4 = paintView.EraseImage()
                val last = StoreOutputBitmap.save_screenshot.size - 1

                // Layer choice shared with Original, Gray, Zoom and Blur. An effect left
                // unconfirmed (isEffect true, isdone false) is discarded by taking the snapshot
                // pushed last onto save_screenshot; otherwise the live erase image is kept. The
                // unconfirmed case relies on save_screenshot holding at least one entry.
                if (isEffect == true && isdone == true) {
                    setToRootLayout(bitmap_6, bitmap_4)
                } else if (isEffect == true && isdone == false) {
                    setToRootLayout(bitmap_6, StoreOutputBitmap.save_screenshot[last])
                } else if (isEffect == false) {
                    setToRootLayout(bitmap_6, bitmap_4)
                }

                // Both flags are cleared so the next mode switch treats the colored result as the
                // live image.
                isEffect = false
                isdone = false

            }
        }
    }

    /**
     * Closing the picker without a choice leaves the layers and selectedColor unchanged.
     */
    override fun onDialogDismissed(dialogId: Int) {}

    /**
     * Wires every control first, then fits the gallery image, builds the gray copy, resets shared
     * state and adds the first PaintView. The listeners run only after onCreate returns, so the
     * lateinit bitmaps and paintView they use are assigned by then.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < 16) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        setContentView(R.layout.activity_color_splash)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val mseekBarBlur = findViewById<View>(R.id.seekbar_blur) as SeekBar
        // Seekbar progress 0 to 80 is passed directly as the stack blur radius.
        mseekBarBlur.max = 80
        val switchText = findViewById<View>(R.id.switch_text) as TextView
        switchText.text = "Background Effect"
        switchText.setTextColor(Color.WHITE)
        val sbbrush = findViewById<View>(R.id.seekbar_brush) as SeekBar
        // Both seekbars get a white track and thumb through SRC_IN tinting.
        sbbrush.progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        sbbrush.thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)

        val sbblur = findViewById<View>(R.id.seekbar_blur) as SeekBar
        sbblur.progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        sbblur.thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)

        // trackTintList and setTrackTintMode need API 23. ColorStateList uses the first state set
        // that matches, so a disabled switch is black even when checked, and the empty set matches
        // every other case.
        if (Build.VERSION.SDK_INT >= 23) {
            val states = arrayOf(
                    intArrayOf(-android.R.attr.state_enabled), // disabled
                    intArrayOf(android.R.attr.state_checked), // checked
                    intArrayOf()  // default
            )
            val s = findViewById<View>(R.id.switch_button) as Switch
            // The checked track is white at alpha 100 of 255, mixed in OVERLAY mode; disabled and
            // unchecked tracks are black.
            s.trackTintList = ColorStateList(states, intArrayOf(
                    Color.BLACK,
                    Color.argb(100, 255, 255, 255),
                    Color.BLACK
            )
            )
            s.setTrackTintMode(PorterDuff.Mode.OVERLAY)


        } else {
            val states = arrayOf(
                    intArrayOf(-android.R.attr.state_enabled), // disabled
                    intArrayOf(android.R.attr.state_checked), // checked
                    intArrayOf()  // default
            )


            ColorStateList(states, intArrayOf(
                    Color.BLUE,
                    Color.RED,
                    Color.GREEN
            )
            )
        }

        val context = this

        AnimationUtils.loadAnimation(context, R.anim.bounce)
        // Color mode hides the other panels and opens the picker. The layers are rebuilt only when
        // a color comes back in onColorSelected.
        findViewById<RelativeLayout>(R.id.color).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                resetButtonColor()
               val animaion_Bar3 = findViewById<ImageButton>(R.id.animation_bar3)
                animaion_Bar3.visibility = View.VISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.INVISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.INVISIBLE
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE
                flag = true
                // EraseORColor_ValuePass is false in Color and Blur and true in Original; Gray
                // keeps the previous value.
                EraseORColor_ValuePass = false
                flag_effect = false
                isblur = false
                StoreOutputBitmap.isTouched = false
                displayColor()


            }
        })
        // Original mode shows an ad only when the network is available, then rebuilds with the
        // photo, bitmap_1, as the first layer and the chosen erase image as the second.
        findViewById<RelativeLayout>(R.id.Original).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                resetButtonColor()
                if (Utility.isNetworkAvailable(applicationContext)) {
                    Utility.fullScreenAd(applicationContext)
                }
                val animaion_Bar = findViewById<ImageButton>(R.id.animation_bar)
                animaion_Bar.visibility = View.VISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.INVISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.INVISIBLE
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE
                flag = true
                EraseORColor_ValuePass = true
                flag_effect = false
                isblur = false
                StoreOutputBitmap.isTouched = false

                readCoordinates()
                bitmap_4 = paintView.EraseImage()
                val last = StoreOutputBitmap.save_screenshot.size - 1

                if (isEffect == true && isdone== true) {
                    setToRootLayout(bitmap_1, bitmap_4)
                } else if (isEffect == true && isdone==false) {
                    setToRootLayout(bitmap_1, StoreOutputBitmap.save_screenshot[last])
                } else if (isEffect == false) {
                    setToRootLayout(bitmap_1, bitmap_4)
                }
                isEffect = false
                isdone = false

            }
        })
        // Blur mode chooses the second layer like the other modes but keeps it in bitmap_4,
        // because the blur seekbar later re-blurs that same bitmap. The first blur uses a fixed
        // radius of 20, whatever the seekbar shows.
        findViewById<RelativeLayout>(R.id.Blur).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                resetButtonColor()
                val animaion_Bar5 = findViewById<ImageButton>(R.id.animation_bar5)
                animaion_Bar5.visibility = View.VISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.VISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.INVISIBLE
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE
                flag = true
                EraseORColor_ValuePass = false
                flag_effect = false
                isblur = true
                readCoordinates()
                bitmap_4 = paintView.EraseImage()
                val last = StoreOutputBitmap.save_screenshot.size - 1

                if (isEffect == true && isdone == true) {
                    setToRootLayout(bitmap_1, bitmap_4)
                } else if (isEffect == true && isdone == false) {
                    // An unconfirmed effect is dropped here too, and the restored snapshot
                    // replaces bitmap_4 so later blurs start from it.
                    bitmap_4 = StoreOutputBitmap.save_screenshot[last]
                    setToRootLayout(bitmap_1, bitmap_4)
                } else if (isEffect == false) {
                    setToRootLayout(bitmap_1, bitmap_4)
                }

                bitmap_5 = NativeStackBlur.process(bitmap_4, 20)
                // applyBlur receives the zoom and pan read above, so the blurred layer lines up
                // with the rebuilt view.
                paintView.applyBlur(bitmap_5, scaleFactor, scalePointX, scalePointY, posX, posY)

                isEffect = false
                isdone = false
                StoreOutputBitmap.isTouched = false
            }
        })

        // Gray mode puts the gray copy first and the chosen erase image second.
        findViewById<RelativeLayout>(R.id.Gray).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                resetButtonColor()
                val animaion_Bar2 = findViewById<ImageButton>(R.id.animation_bar2)
                animaion_Bar2.visibility = View.VISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.INVISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.INVISIBLE
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE
                flag = true
                flag_effect = false
                isblur = false
                StoreOutputBitmap.isTouched = false
                readCoordinates()
                bitmap_4 = paintView.EraseImage()
                val last = StoreOutputBitmap.save_screenshot.size - 1

                if (isEffect == true && isdone == true) {
                    setToRootLayout(bitmap_2, bitmap_4)
                } else if (isEffect == true && isdone == false) {
                    setToRootLayout(bitmap_2, StoreOutputBitmap.save_screenshot[last])
                } else if (isEffect == false) {
                    setToRootLayout(bitmap_2, bitmap_4)
                }

                isEffect = false
                isdone = false

            }
        })


        // Zoom mode rebuilds with the photo first and then sets flag to false. It is the only
        // handler in this class that does so.
        findViewById<RelativeLayout>(R.id.Zoom).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                resetButtonColor()
                val animaion_Bar4 = findViewById<ImageButton>(R.id.animation_bar4)
                animaion_Bar4.visibility = View.VISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.INVISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.INVISIBLE
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE
                StoreOutputBitmap.isTouched = false
                readCoordinates()
                bitmap_4 = paintView.EraseImage()
                val last = StoreOutputBitmap.save_screenshot.size - 1

                if (isEffect == true && isdone == true) {
                    setToRootLayout(bitmap_1, bitmap_4)
                } else if (isEffect == true && isdone == false) {
                    setToRootLayout(bitmap_1, StoreOutputBitmap.save_screenshot[last])
                } else if (isEffect == false) {
                    setToRootLayout(bitmap_1, bitmap_4)
                }

                flag = false

                isEffect = false
                isdone = false
                isblur = false
            }
        })

        // Brush mode only changes visibility and flags. It does not rebuild the view, so the
        // current layers stay. BrushSizeSeekBarListener handles the brush seekbar it shows.
        findViewById<RelativeLayout>(R.id.brush).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                resetButtonColor()
                val animaion_Bar8 = findViewById<ImageButton>(R.id.animation_bar8)
                animaion_Bar8.visibility = View.VISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.INVISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.INVISIBLE
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE

                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.VISIBLE
                val relati = findViewById<View>(R.id.linear) as FrameLayout
                relati.visibility = View.VISIBLE
                flag = true
                flag_effect = false
                isdone = false
                isblur = false

            }
        })


        // Sets the effect flags, then starts a wait of "2" times 1000 ms, after which
        // EffectUiRunnable captures the layers on the UI thread. The panel changes below happen at
        // once, before that capture, so the thumbnails appear while the layers are still the old
        // ones.
        findViewById<ImageButton>(R.id.Effects).setOnClickListener(object : View.OnClickListener{


            override fun onClick(v: View?) {
                flag = true
                flag_effect = true
                isEffect = true
                isdone = false
                AsyncTaskRunnerEffect().execute("2")
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.VISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.VISIBLE

                resetButtonColor()
                val animaion_Bar6 = findViewById<ImageButton>(R.id.animation_bar6)
                animaion_Bar6.visibility = View.VISIBLE
                val seek = findViewById<View>(R.id.seekbar_brush) as SeekBar
                seek.visibility = View.INVISIBLE
                val seek2 = findViewById<View>(R.id.seekbar_blur) as SeekBar
                seek2.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE

                val relati = findViewById<View>(R.id.linear) as FrameLayout
                relati.visibility = View.VISIBLE
            }
        })


        // ResetEffectsClickListener handles Reset and receives this activity.
        findViewById<RelativeLayout>(R.id.Reset).setOnClickListener(ResetEffectsClickListener(this))
        findViewById<RelativeLayout>(R.id.save).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                resetButtonColor()
                val animaion_Bar9 = findViewById<ImageButton>(R.id.animation_bar9)
                animaion_Bar9.visibility = View.VISIBLE
                flag_effect = false
                isdone = false
                // The screenshot is taken before loadSave, so the file holds what is on screen,
                // including zoom and pan.
                Utility.effect_bitmap = screenShot
                loadSave()
            }
        })

        // Each toggle updates isSwitchChecked at once and, after the same two-second wait, lets
        // SaveUiRunnable rebuild the layers for the new side. Two toggles within two seconds start
        // two tasks, and both runnables read isSwitchChecked when they run, so both see the last
        // value.
        findViewById<Switch>(R.id.switch_button).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                isSwitchChecked = isChecked

                AsyncTaskRunnerSave().execute("2")
            }
        })

        findViewById<SeekBar>(R.id.seekbar_brush).setOnSeekBarChangeListener(BrushSizeSeekBarListener())

        // Re-blurs bitmap_4 at radius i on every progress change, including changes not made by
        // the user, and passes the result to applyBlur with the zoom and pan last read. It does
        // not call readCoordinates itself.
        findViewById<SeekBar>(R.id.seekbar_blur).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

                bitmap_5 = NativeStackBlur.process(bitmap_4, i)
                paintView.applyBlur(bitmap_5, scaleFactor, scalePointX, scalePointY, posX, posY)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })



        // Confirms the effect. With isdone true, the mode handlers keep the live erase image and
        // SaveUiRunnable keeps the current layers.
        findViewById<ImageButton>(R.id.done).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE
                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.VISIBLE
                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.VISIBLE

                isdone = true
            }
        })

        // Undoes the last filter by showing the entry before it again. The index is size minus 2,
        // clamped to 0: with three entries it is 1, and with one entry it is 0. setEffect appends
        // the shown bitmap to the same list, so each undo grows the list by one. The list must
        // hold at least one entry.
        findViewById<ImageButton>(R.id.notDone).setOnClickListener(object : View.OnClickListener{

            override fun onClick(v: View?) {
                isdone = false
                val relative = findViewById<View>(R.id.relatve_button) as RelativeLayout
                relative.visibility = View.INVISIBLE
                val toast = findViewById<View>(R.id.toast_text) as TextView
                toast.visibility = View.INVISIBLE

                val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                Scroll.visibility = View.VISIBLE

                val linear = findViewById<View>(R.id.linear_switch) as LinearLayout
                linear.visibility = View.VISIBLE

                if (isSwitchChecked) {
                    var last = StoreOutputBitmap.array_bottomBitmaps.size - 1
                    last = last - 1
                    if (last <= 0) {
                        setEffect(StoreOutputBitmap.array_bottomBitmaps[0])
                    }else {
                        setEffect(StoreOutputBitmap.array_bottomBitmaps[last])
                    }
                } else {
                    var last = StoreOutputBitmap.array_topBitmaps.size - 1
                    last = last - 1
                    if (last <= 0) {
                        setEffect(StoreOutputBitmap.array_topBitmaps[0])
                    }else {
                        setEffect(StoreOutputBitmap.array_topBitmaps[last])
                    }
                }
            }
        })




        val metrics = resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        // 140 dp is kept free for the controls. At density 3.0 that is 420 px, so a 1920 px screen
        // leaves 1500.
        screenHeight = screenHeight - (140 * resources.displayMetrics.density).toInt()


        bitmap_1 = StoreOutputBitmap.bitmapGallry
        // Fitted to that area before any layer is made, so the gray copy and the first PaintView
        // share bitmap_1's size.
        bitmap_1 = resizeImageToNewSize(bitmap_1, screenWidth, screenHeight)
        imageWidth = bitmap_1.width
        imageHeight = bitmap_1.height
        // toGrayscale returns RGB_565, so the gray layer has no alpha channel.
        bitmap_2 = toGrayscale(bitmap_1)
        // Until the first Effects pass captures the layers, the filters and Filter1 work from the
        // opening ones: the gray layer on top of the photo.
        bitmap_9 = bitmap_2
        bitmap_10 = bitmap_2
        bitmap_11 = bitmap_1
        bitmap_12 = bitmap_2
        bitmap_13 = bitmap_1


        // Companion flags and StoreOutputBitmap outlive this instance. Without this reset, a
        // second visit to the editor would start with the last session's modes and lists.
        EraseORColor_ValuePass = true
        flag = true
        flag_effect = false
        isEffect = false
        isdone = false
        isblur = false
        StoreOutputBitmap.isTouched = false
        StoreOutputBitmap.array_topBitmaps.clear()
        StoreOutputBitmap.array_bottomBitmaps.clear()
        StoreOutputBitmap.save_screenshot.clear()

        // The first view starts unzoomed: scale 1 with no pan, the photo first and the gray copy
        // second.
        paintView = PaintView(context, bitmap_1, bitmap_2, 1f, 0f, 0f, 0f, 0f)

        val rootView = findViewById<View>(R.id.rootRelative) as RelativeLayout
        rootView.addView(paintView)

    }


    /**
     * Copies the current zoom and pan out of paintView. Callers run it before a rebuild because
     * setToRootLayout and setEffect create the new view from these fields; without it, the
     * transform read last comes back.
     */
    fun readCoordinates() {
        scaleFactor = paintView.getmScaleFactor()
        scalePointX = paintView.getScalePointX()
        scalePointY = paintView.getScalePointY()

        posX = paintView.getmPosX()
        posY = paintView.getmPosY()

    }

    /**
     * Hides all nine selection bars. Each toolbar handler calls this and then shows its own bar.
     */
    fun resetButtonColor() {

        val Original = findViewById<View>(R.id.animation_bar) as ImageButton
        Original.visibility = View.INVISIBLE
        val Gray = findViewById<View>(R.id.animation_bar2) as ImageButton
        Gray.visibility = View.INVISIBLE
        val Color = findViewById<View>(R.id.animation_bar3) as ImageButton
        Color.visibility = View.INVISIBLE
        val Zoom = findViewById<View>(R.id.animation_bar4) as ImageButton
        Zoom.visibility = View.INVISIBLE
        val Blur = findViewById<View>(R.id.animation_bar5) as ImageButton
        Blur.visibility = View.INVISIBLE
        val Effects = findViewById<View>(R.id.animation_bar6) as ImageButton
        Effects.visibility = View.INVISIBLE
        val Reset = findViewById<View>(R.id.animation_bar7) as ImageButton
        Reset.visibility = View.INVISIBLE
        val Brush = findViewById<View>(R.id.animation_bar8) as ImageButton
        Brush.visibility = View.INVISIBLE
        val Save = findViewById<View>(R.id.animation_bar9) as ImageButton
        Save.visibility = View.INVISIBLE

    }


    /**
     * Fits the bitmap inside newWidth by newHeight while keeping its aspect ratio, using the
     * smaller scale factor. Example: 3000 x 4000 into 1080 x 1500 gives xScale 0.36 and yScale
     * 0.375, so 0.36 wins and the result is 1080 x 1440. Smaller images are scaled up the same
     * way, and an exact size match still goes through createScaledBitmap.
     */
    fun resizeImageToNewSize(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {

        var newWidth = newWidth.toFloat()
        var newHeight = newHeight.toFloat()
        val width = bm.width
        val height = bm.height
        if (height != newHeight.toInt() || width != newWidth.toInt()) {
            val xScale = newWidth / width
            val yScale = newHeight / height
            val scale = if (xScale >= yScale) yScale else xScale

            val scaledWidth = scale * width
            val scaledHeight = scale * height

            newWidth = scaledWidth
            newHeight = scaledHeight
        }
        return Bitmap.createScaledBitmap(bm, newWidth.toInt(), newHeight.toInt(), true)
    }


    /**
     * The file is named from the current millisecond time with a .jpg suffix and written as JPEG
     * at quality 90. If writing fails, the exception is printed, the file is removed and the
     * editor stays open with a message.
     */
    private fun loadSave() {
        Utility.share_ = Utility.effect_bitmap
        // When the folder is missing and cannot be made, the FileOutputStream below throws and the
        // catch handles it.
        File(imageSavePath).mkdirs()
        val fileName = System.currentTimeMillis().toString() + ".jpg"

        Utility.shareFile = File(imageSavePath, fileName)

        try {
            val out = FileOutputStream(Utility.shareFile)
            Utility.share_.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.flush()
            out.close()

        } catch (e: Exception) {
            e.printStackTrace()
            Utility.shareFile.delete()
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show()
            return
        }

        // The ad runs only after a successful write. The share screen opens on top of this
        // activity, which stays in the back stack.
        if (Utility.isNetworkAvailable(applicationContext)) {
            Utility.fullScreenAd(applicationContext)
        }

        val moveTo = Intent(applicationContext, ShareImageActivity::class.java)
        startActivity(moveTo)

    }

    /**
     * Shows a filter result on the side the switch selects and records it in that side's list,
     * which notDone and SaveUiRunnable use as undo history. Callers must have read the zoom and
     * pan already, because this method does not call readCoordinates.
     */
    fun setEffect(bitmap: Bitmap) {
        findViewById<RelativeLayout>(R.id.rootRelative).removeAllViews()

        if (isSwitchChecked) {
            paintView = PaintView(this, bitmap, bitmap_10, scaleFactor, scalePointX, scalePointY, posX, posY)
            StoreOutputBitmap.array_bottomBitmaps.add(bitmap)
            println("############################# size  "+StoreOutputBitmap.array_bottomBitmaps.size)
        } else {
            paintView = PaintView(this, bitmap_11, bitmap, scaleFactor, scalePointX, scalePointY, posX, posY)
            StoreOutputBitmap.array_topBitmaps.add(bitmap)
            println("############################# size  "+StoreOutputBitmap.array_topBitmaps.size)

        }

        val rootView = findViewById<View>(R.id.rootRelative) as RelativeLayout
        rootView.addView(paintView)
    }

    /**
     * Swaps in a new PaintView with the given first and second layers and the zoom and pan last
     * read. Removing all children first leaves a single PaintView in rootRelative, and any other
     * child there is removed as well.
     */
    fun setToRootLayout(bitmap: Bitmap, bitmap2: Bitmap) {
        findViewById<RelativeLayout>(R.id.rootRelative).removeAllViews()

        paintView = PaintView(this, bitmap, bitmap2, scaleFactor, scalePointX, scalePointY, posX, posY)

        val rootView1 = findViewById<View>(R.id.rootRelative) as RelativeLayout
        rootView1.addView(paintView)

    }

    /**
     * Draws the source through a zero-saturation matrix into a new RGB_565 bitmap of the same
     * size. Transparent source pixels come out black, because the blank target is black and has no
     * alpha.
     */
    fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
        val height = bmpOriginal.height
        val width = bmpOriginal.width

        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        paint.setColorFilter(f)
        c.drawBitmap(bmpOriginal, 0f, 0f, paint)
        return bmpGrayscale
    }


    /**
     * Resets the filter source to bitmap_9, so every filter starts from the captured layer and
     * never from an earlier result.
     */
    fun GetOrizinalImage() {
        bitmap_3 = bitmap_9
    }

    /**
     * Waits params[0] seconds on the background thread, then posts EffectUiRunnable to the UI
     * thread.
     */
    private inner class AsyncTaskRunnerEffect : AsyncTask<String, String, String>() {
        internal var progressDialog: ProgressDialog? = null
        private var resp: String? = null

        override fun doInBackground(vararg params: String): String? {
            return sleepAndRespond(*params)
        }

        protected fun sleepAndRespond(vararg params: String): String? {
            publishProgress("Sleeping...") // Calls onProgressUpdate()
            try {
                // "2" becomes 2000 ms. A non-numeric argument makes parseInt throw; the generic
                // catch stores the message, and the runnable is still posted.
                Thread.sleep((Integer.parseInt(params[0])*1000).toLong())
                resp = "Slept for " + params[0] + " seconds"
            } catch (e: InterruptedException) {
                e.printStackTrace()
                resp = e.message
            } catch (e: Exception) {
                e.printStackTrace()
                resp = e.message
            }
            // The capture rebuilds views, so runOnUiThread queues it on the UI thread.
            runOnUiThread(EffectUiRunnable(this))

            return resp
        }


        /**
         * Captures the painted state when Effects is pressed and sets up the filter sources for
         * the side the switch selects.
         */
        inner class EffectUiRunnable(asyncTaskRunnerEffect: AsyncTaskRunnerEffect) : Runnable {
            override fun run() {
                readCoordinates()
                // bitmap_4 goes onto both save_screenshot and the bottom list. bitmap_12 and
                // bitmap_13 become the base that Filter1 and SaveUiRunnable fall back to.
                bitmap_4 = paintView.EraseImage()
                bitmap_7 = paintView.saveTopEraseImage()
                bitmap_8 = paintView.saveBottomEraseBitmap()

                bitmap_12=bitmap_7
                bitmap_13=bitmap_8

                StoreOutputBitmap.array_bottomBitmaps.add(bitmap_4)

                StoreOutputBitmap.save_screenshot.add(bitmap_4)

                // Background side: the filters take the bottom layer as their source only when
                // StoreOutputBitmap.isTouched is true. Otherwise the sources keep their earlier
                // values and a prompt replaces the thumbnails.
                if (isSwitchChecked) {
                    if (StoreOutputBitmap.isTouched == true) {

                        bitmap_9 = bitmap_8
                        bitmap_10 = bitmap_7
                        bitmap_11 = bitmap_8

                    } else {

                        val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                        Scroll.visibility = View.INVISIBLE
                        val toast = findViewById<View>(R.id.toast_text) as TextView
                        toast.visibility = View.VISIBLE
                        toast.text = "Please select any color and paint somewhere on image to apply background effect "
                    }

                    // In blur mode the same prompt appears even after painting.
                    if (isblur) {
                        val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                        Scroll.visibility = View.INVISIBLE
                        val toast = findViewById<View>(R.id.toast_text) as TextView
                        toast.visibility = View.VISIBLE
                        toast.text = "Please select any color and paint somewhere on image to apply background effect "

                    }

                } else {
                    // Foreground side: the filters work on the top layer, and bitmap_7 is pushed
                    // so the top list starts with the unfiltered layer for undo.
                    val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                    Scroll.visibility = View.VISIBLE
                    val toast = findViewById<View>(R.id.toast_text) as TextView
                    toast.visibility = View.INVISIBLE

                    bitmap_9 = bitmap_7
                    bitmap_10 = bitmap_7
                    bitmap_11 = bitmap_8
                    StoreOutputBitmap.array_topBitmaps.add(bitmap_7)
                }

                // Both branches end by showing the captured layers without any filter, so the user
                // first sees the plain state.
                setToRootLayout(bitmap_8, bitmap_7)

            }
        }
    }

    /**
     * Same two-second wait as AsyncTaskRunnerEffect, ending in SaveUiRunnable; each switch toggle
     * starts one.
     */
    private inner class AsyncTaskRunnerSave : AsyncTask<String, String, String>() {
        private var resp: String? = null

        override fun doInBackground(vararg params: String): String? {
            return sleepAndRespond(*params)
        }

        protected fun sleepAndRespond(vararg params: String): String? {
            publishProgress("Sleeping...") // Calls onProgressUpdate()
            try {
                Thread.sleep((Integer.parseInt(params[0])*1000).toLong())
                resp = "Slept for " + params[0] + " seconds"
            } catch (e: InterruptedException) {
                e.printStackTrace()
                resp = e.message
            } catch (e: Exception) {
                e.printStackTrace()
                resp = e.message
            }

            runOnUiThread(SaveUiRunnable(this))

            return resp
        }

        /**
         * Re-captures the top and bottom layers and moves the filter sources to the side the
         * switch now selects. An unconfirmed filter on the side just left is dropped by taking the
         * second-to-last entry of that side's list.
         */
        inner class SaveUiRunnable(val runner: AsyncTaskRunnerSave) : Runnable {
            override fun run() {
                bitmap_8 = paintView.saveBottomEraseBitmap()

                bitmap_7 = paintView.saveTopEraseImage()

                if (isSwitchChecked) {
                    // Unpainted background: the prompt and the current layers are shown, and the
                    // sources stay unchanged.
                    if (StoreOutputBitmap.isTouched == false) {

                        val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                        Scroll.visibility = View.INVISIBLE
                        val toast = findViewById<View>(R.id.toast_text) as TextView
                        toast.visibility = View.VISIBLE
                        toast.text = "Please select any color and paint some where on image to apply background effect "
                        setToRootLayout(bitmap_8, bitmap_7)
                    } else if (isdone == true) {
                        // Confirmed: the filters start from the bottom base captured when Effects
                        // was pressed, and the current top layer is kept.
                        bitmap_9 = bitmap_13
                        bitmap_10 = bitmap_7
                        bitmap_11 = bitmap_8
                        setToRootLayout(bitmap_8, bitmap_7)

                    } else if (isdone == false) {
                        bitmap_9 = bitmap_13

                        // Index is size minus 2, clamped to 0. With top entries [base, f1, f2] it
                        // picks f1 and discards f2. The list needs at least one entry.
                        var last_bund = StoreOutputBitmap.array_topBitmaps.size - 1
                        last_bund = last_bund - 1
                        if (last_bund <= 0) {
                            bitmap_10 = StoreOutputBitmap.array_topBitmaps[0]
                        } else if (last_bund > 0) {
                            bitmap_10 = StoreOutputBitmap.array_topBitmaps[last_bund]

                        }
                        setToRootLayout(bitmap_8, bitmap_10)


                    }
                    // In blur mode, the prompt and the current layers replace whatever the
                    // branches above showed.
                    if (isblur == true) {
                        val Scroll = findViewById<View>(R.id.scrollView_effects) as HorizontalScrollView
                        Scroll.visibility = View.INVISIBLE
                        val toast = findViewById<View>(R.id.toast_text) as TextView
                        toast.visibility = View.VISIBLE
                        toast.text = "Please select any color and paint some where on image to apply background effect "
                        setToRootLayout(bitmap_8, bitmap_7)

                    }

                } else {
                    val toast = findViewById<View>(R.id.toast_text) as TextView
                    toast.visibility = View.INVISIBLE
                    if ((isdone == true)) {

                        // Confirmed: the filters start from the top base, and the current bottom
                        // layer is kept.
                        bitmap_9 = bitmap_12
                        bitmap_10 = bitmap_7
                        bitmap_11 = bitmap_8
                        setToRootLayout(bitmap_8, bitmap_7)


                    } else if (isdone == false) {
                        bitmap_9 = bitmap_12

                        // The same size-minus-2 rule on the bottom list discards the last
                        // background filter, and the result becomes the first layer.
                        var last_bund = StoreOutputBitmap.array_bottomBitmaps.size - 1
                        last_bund = last_bund - 1
                        if (last_bund <= 0) {
                            bitmap_11 = StoreOutputBitmap.array_bottomBitmaps[0]
                        } else if (last_bund > 0) {
                            bitmap_11 = StoreOutputBitmap.array_bottomBitmaps[last_bund]

                        }

                        setToRootLayout(bitmap_11, bitmap_7)

                    }
                }
            }
        }

    }

    companion object {
        val DIRECTORY_PATH = "/Decolorizer"
        @JvmField
        var EraseORColor_ValuePass = true
        @JvmField
        var flag = true
        @JvmField
        var flag_effect = false
        @JvmField
        var isEffect = false
        @JvmField
        var isdone=false
        @JvmField
        var isblur=false

        /**
         * onColorSelected matches results against this id.
         */
        private const val DIALOG_ID = 0
    }


}
