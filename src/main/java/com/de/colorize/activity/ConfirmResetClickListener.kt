/*
 * Handles the yes button of the reset dialog. It clears StoreOutputBitmap's touch flag and stored
 * bitmap lists, has the activity reread coordinates and lay out its two bitmaps again, then closes
 * the dialog.
 */
package com.de.colorize.activity

import android.app.Dialog
import android.view.View
import com.de.colorize.bitmap.StoreOutputBitmap

internal class ConfirmResetClickListener(private val listener: ResetEffectsClickListener, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {

        StoreOutputBitmap.isTouched = false
        StoreOutputBitmap.array_topBitmaps.clear()
        StoreOutputBitmap.array_bottomBitmaps.clear()
        StoreOutputBitmap.save_screenshot.clear()

        listener.activity.readCoordinates()
        listener.activity.setToRootLayout(listener.activity.bitmap_1, listener.activity.bitmap_2)
        dialog.cancel()
    }
}
