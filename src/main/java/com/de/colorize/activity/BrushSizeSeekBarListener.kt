/*
 * Copies each seek bar progress value into StoreOutputBitmap.brushSize, whether the user or code
 * moved it. Touch start and stop are ignored.
 */
package com.de.colorize.activity

import android.widget.SeekBar
import com.de.colorize.bitmap.StoreOutputBitmap

internal class BrushSizeSeekBarListener : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        StoreOutputBitmap.brushSize = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
