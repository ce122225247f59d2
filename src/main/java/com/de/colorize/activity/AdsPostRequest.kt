package com.de.colorize.activity

import android.support.v7.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

// Volley string request that also keeps the calling activity and the ad list context.
class AdsPostRequest(private val activity: startActivity, private val url: String, private val strPkg: String, private val recyelViewExit: RecyclerView?, method: Int, postUrl: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, postUrl, listener, errorListener)
