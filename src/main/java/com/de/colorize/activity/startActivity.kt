/*
 * Runs the home screen. The gallery button starts a system picker, whose result is decoded into
 * StoreOutputBitmap.bitmapGallry before the editor opens, and the album button opens
 * AlbumActivity. In onCreate one Volley POST fetches the app list. Its response fills appList,
 * which both the home list and the exit dialog's list display.
 */
package com.de.colorize.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.de.colorize.R
import com.de.colorize.adapter.AdsApdater
import com.de.colorize.adapter.AdsDialogApdater
import com.de.colorize.bitmap.StoreOutputBitmap
import com.de.colorize.model.AppList
import org.json.JSONArray

/**
 * Home screen: pick a photo for the editor, open the album, and the "more apps" list, which the
 * exit dialog shows again.
 */
class startActivity : AppCompatActivity() {

    /**
     * Shared by reference with both adapters, so entries added by the response show in whichever
     * list is notified. The exit dialog shows only what has arrived by the time Back is pressed.
     */
    internal var appList: ArrayList<AppList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        findViewById<Button>(R.id.btn_gallery).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE)
        }
        findViewById<Button>(R.id.btn_album).setOnClickListener {
            startActivity(Intent(applicationContext, AlbumActivity::class.java))
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recy_apps)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = AdsApdater(this, appList)

        val url = getString(R.string.app_list_url)
        // The request is queued once per activity instance and its response only appends. appList
        // therefore starts empty and, as HomeTest shows, stays empty when the request fails.
        Volley.newRequestQueue(this).add(AdsPostRequest(this, url, packageName, null, Request.Method.POST, url,
            Response.Listener<String> { response ->
                // The server answers a JSON array of {"name", "logo"} objects.
                val apps = JSONArray(response)
                for (i in 0 until apps.length()) {
                    // Each object must carry both "name" and "logo"; getString throws
                    // JSONException otherwise.
                    val app = apps.getJSONObject(i)
                    appList.add(AppList(app.getString("name"), app.getString("logo")))
                }
                // Needed because the adapter was given the list before any items arrived and is
                // not told about appends any other way.
                recyclerView.adapter!!.notifyDataSetChanged()
            }, ErrorResponseLogger))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for this screen's pick request with a confirmed result and a returned uri; a
        // cancelled pick leaves bitmapGallry as it was.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data?.data != null) {
            // The editor reads the picture from here alone.
            StoreOutputBitmap.bitmapGallry = BitmapFactory.decodeStream(contentResolver.openInputStream(data.data!!))
            startActivity(Intent(applicationContext, ColorSplashActivity::class.java))
        }
    }

    /**
     * Back asks first, showing the app list once more.
     */
    override fun onBackPressed() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_exit)
        val recyelViewExit = dialog.findViewById<RecyclerView>(R.id.recyelViewExit)
        recyelViewExit.layoutManager = LinearLayoutManager(this)
        recyelViewExit.adapter = AdsDialogApdater(this, appList)
        dialog.findViewById<Button>(R.id.btn_yes).setOnClickListener { finish() }
        dialog.findViewById<Button>(R.id.btn_no).setOnClickListener(DismissOnClickListener(dialog))
        dialog.show()
    }

    companion object {
        private const val PICK_IMAGE = 1
    }
}
