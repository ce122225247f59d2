/*
 * Handles a reset tap on ColorSplashActivity. It restores the button colours, may show a
 * full-screen ad, and sets the screen's static mode flags. It also hides the effect, switch,
 * button, brush, blur and hint controls and shows the main frame. It then opens a confirmation
 * dialog. The yes button gets a ConfirmResetClickListener, which reaches the activity through the
 * public activity property. The no button only dismisses the dialog. All of these UI changes
 * happen before the user answers, so choosing no keeps them.
 */
package com.de.colorize.activity

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.FrameLayout
import com.de.colorize.R
import com.de.colorize.utils.Utility

internal class ResetEffectsClickListener(val activity: ColorSplashActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.resetButtonColor()
        if (Utility.isNetworkAvailable(activity.applicationContext)) {
            Utility.fullScreenAd(activity.applicationContext)
        }
        activity.findViewById<ImageButton>(R.id.animation_bar7).visibility = View.VISIBLE

        // These are companion fields, so the change applies to every ColorSplashActivity instance,
        // not only this one.
        ColorSplashActivity.flag_effect = false
        ColorSplashActivity.flag = true
        ColorSplashActivity.isEffect = false
        ColorSplashActivity.isdone = false

        activity.findViewById<HorizontalScrollView>(R.id.scrollView_effects).visibility = View.INVISIBLE
        activity.findViewById<LinearLayout>(R.id.linear_switch).visibility = View.INVISIBLE
        activity.findViewById<RelativeLayout>(R.id.relatve_button).visibility = View.INVISIBLE
        activity.findViewById<FrameLayout>(R.id.linear).visibility = View.VISIBLE
        activity.findViewById<SeekBar>(R.id.seekbar_brush).visibility = View.INVISIBLE
        activity.findViewById<SeekBar>(R.id.seekbar_blur).visibility = View.INVISIBLE
        activity.findViewById<TextView>(R.id.toast_text).visibility = View.INVISIBLE

        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialogbox1_back)
        val yesButton = dialog.findViewById<Button>(R.id.dialogButtonyes)
        val noButton = dialog.findViewById<Button>(R.id.dialogButton_no)

        activity.findViewById<TextView>(R.id.toast_text).visibility = View.INVISIBLE

        yesButton.setOnClickListener(ConfirmResetClickListener(this, dialog))
        noButton.setOnClickListener(DismissDialogClickListener(dialog))
        dialog.show()
    }

}
