/*
 * Closes the given dialog on click without changing any other state.
 */
package com.de.colorize.activity

import android.app.Dialog
import android.view.View

internal class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {

        dialog.cancel()

    }
}
