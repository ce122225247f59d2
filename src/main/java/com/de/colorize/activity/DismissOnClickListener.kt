package com.de.colorize.activity

import android.app.Dialog
import android.view.View

internal class DismissOnClickListener(dialog: Dialog) : View.OnClickListener {
    private val dialog: Dialog? = dialog

    override fun onClick(view: View) {
        // The constructor requires a non-null dialog, so this assertion never throws.
        this.dialog!!.dismiss()
    }
}
