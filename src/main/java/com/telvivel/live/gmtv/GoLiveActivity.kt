/*
 * Offers two exits from one screen: the go-live button opens LiveTVActivity and closes this
 * screen, and the privacy text opens the link stored under "privacy" in whatever app handles
 * ACTION_VIEW.
 */
package com.telvivel.live.gmtv

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import live.sntv.helper.SharedHelper

class GoLiveActivity : AppCompatActivity() {

    var GoLive: Button? = null
    var privacy_policy: TextView? = null

    var Policy: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_golive)


        privacy_policy = findViewById(R.id.privacy_policy)
        // Read once in onCreate; a value saved later is not seen until the activity is created
        // again.
        Policy = SharedHelper.getKey(this, "privacy")



        GoLive = findViewById(R.id.goLive)

        GoLive?.setOnClickListener {
            val mainIntent = Intent(this@GoLiveActivity, LiveTVActivity::class.java)
            this@GoLiveActivity.startActivity(mainIntent)
            this@GoLiveActivity.finish()
        }


        privacy_policy?.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(Policy))
            this@GoLiveActivity.startActivity(browserIntent)
        }

    }


}
