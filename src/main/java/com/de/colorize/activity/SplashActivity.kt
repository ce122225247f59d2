/*
 * Shows a splash layout, then after SPLASH_DELAY starts startActivity and finishes itself.
 */
package com.de.colorize.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.de.colorize.R

class SplashActivity : AppCompatActivity() {

    private var mDelayHandler: Handler? = null
    private val SPLASH_DELAY: Long = 3000 //3 seconds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mDelayHandler = Handler()

        //Navigate with delay
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    internal val mRunnable: Runnable = Runnable {
        // Skips navigation if the activity is already finishing, e.g. when the user backed out
        // during the 3000 ms wait.
        if (!isFinishing) {
            val intent = Intent(applicationContext, startActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {

        // Removing the pending callback stops mRunnable from firing after the activity has been
        // destroyed.
        if (mDelayHandler != null) {
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDestroy()
    }

}
