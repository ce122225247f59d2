/*
 * Shows the bitmap left in Utility.effect_bitmap and, on the share button, sends Utility.shareFile
 * to another app as a JPEG. Both statics must be set before this activity starts: the bitmap is
 * read once in onCreate and the file on every share tap.
 */
package com.de.colorize.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.ImageView
import com.de.colorize.R
import com.de.colorize.utils.Utility

/**
 * Shows the picture handed on through Utility and shares its file.
 */
class ShareImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        findViewById<ImageView>(R.id.img_share).setImageBitmap(Utility.effect_bitmap)
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            // getUriForFile throws IllegalArgumentException unless the file lies under a path that
            // the provider with this authority is configured for.
            val uri = FileProvider.getUriForFile(this, "com.de.colorize.provider", Utility.shareFile)
            val share = Intent(Intent.ACTION_SEND)
                .setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(share, "Share"))
        }
    }
}
