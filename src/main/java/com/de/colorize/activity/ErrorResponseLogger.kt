/*
 * Single shared Volley error listener that logs each failed request at debug level under the tag
 * "Error.Response", and does nothing else.
 */
package com.de.colorize.activity

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

internal object ErrorResponseLogger : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError) {
            Log.d("Error.Response", error.toString())
        }
    }
