/*
 * Lists every entry of a folder on external storage in a two-column grid and opens a share screen
 * for the tapped entry. fetchImage fills arrayList with full paths, then load builds a new adapter
 * and click handler over that list. Both run from initView at creation and again in onResume, so
 * the grid is rebuilt each time the screen comes back. A tap stores the file and its decoded
 * bitmap in Utility's shared fields, then starts ShareImageActivity.
 */
package com.de.colorize.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.de.colorize.ItemClickSupport.ItemClickSupport
import com.de.colorize.R
import com.de.colorize.adapter.AlbumAdapter
import com.de.colorize.utils.Utility
import java.io.File

class AlbumActivity : AppCompatActivity() {


    internal var arrayList: ArrayList<String> = ArrayList()

    companion object {
        val DIRECTORY_PATH = "/Decolorizer"
    }

    /**
     * Resolved once per instance from the external storage root plus DIRECTORY_PATH, e.g. a root
     * of "/storage/emulated/0" gives "/storage/emulated/0/Decolorizer".
     */
    internal var imageSavePath: String = Environment.getExternalStorageDirectory().path + DIRECTORY_PATH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.album_layout)
        initView()
    }

    private fun initView() {
        // Ads are requested only when Utility reports a network.
        if (Utility.isNetworkAvailable(applicationContext)) {
            Utility.bannerAds(applicationContext, findViewById<RelativeLayout>(R.id.rl_ads))
            Utility.fullScreenAd(applicationContext)
        }
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }

        fetchImage()
        load()
    }

    override fun onResume() {
        super.onResume()
        fetchImage()
        load()
    }
    private fun load() {
        // Each call makes a new adapter over the same arrayList, so the grid shows whatever
        // fetchImage last put there.
        val mAdapter = AlbumAdapter(applicationContext, arrayList)
        // Two columns, vertical, not reversed.
        val layoutManager = GridLayoutManager(applicationContext, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recy_album).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recy_album).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recy_album).adapter = mAdapter

        // The position indexes arrayList directly, so the list must match the adapter's contents
        // when the tap happens.
        ItemClickSupport.addTo(findViewById<RecyclerView>(R.id.recy_album)).setOnItemClickListener(object :
            ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView?, position: Int, v: View?) {
                Utility.shareFile = File(arrayList[position])
                // BitmapFactory.decodeFile returns null if the entry cannot be decoded as an
                // image.
                Utility.effect_bitmap = BitmapFactory.decodeFile(arrayList[position])
                if (Utility.isNetworkAvailable(applicationContext)) {
                    Utility.showInterstitial()
                }
                startActivity(
                    Intent(
                        applicationContext,
                        ShareImageActivity::class.java
                    )
                )
            }

        })
    }

    private fun fetchImage() {
        // Cleared first so that repeated calls from onResume do not add the same entries twice.
        arrayList.clear()
        val file = File(imageSavePath)
        val imgFiles = file.list()

        if (imgFiles != null && imgFiles.isNotEmpty()) {
            for (aImgFile in imgFiles) {
                arrayList.add(file.toString() + "/" + aImgFile)
            }
        }
    }
}
