/*
 * Shows a splash screen with this build's version, then after a delay asks a server for version
 * and settings data and picks the next screen. onResume schedules the check on a Handler and
 * onPause cancels it. Appupdate sends the request, and its callback copies the response fields
 * into this activity's properties and saves two values through SharedHelper. It then either shows
 * an update dialog or opens Advert_page or LiveTVActivity, based on the force-update flag, the
 * version codes and the ad status. A failed call switches to a no-internet layout whose button
 * closes the activity.
 */
package com.telvivel.live.gmtv

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.telvivel.live.gmtv.api.ApiClient
import com.telvivel.live.gmtv.api.ApiInterface
import com.telvivel.live.gmtv.response.Update_Response

import live.sntv.helper.SharedHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class WelcomeActivity : AppCompatActivity() {
    /**
     * These response fields stay null until a successful response in Appupdate fills them.
     */
    var versionurl: String? = null
    var forceupdatecode: String? = null
    var versioncodes: String? = null
    var updatedescription: String? = null
    var thisActivity: Activity? = null
     lateinit var button: Button
    var versionupdate: String? = null
    var adStatus : String? = null

    companion object{
        /**
         * Delay in milliseconds before the version check. It lives in the companion object, so a
         * change applies to every instance.
         */
        var  SPLASH_TIME_OUT = 2000
    }
    var versionLabel : TextView? = null
    var versionCode : Int = 0
    var versionname: String? = null

    /**
     * Created when the activity is constructed; the !! throws if getRetrofit returns null.
     */
    var apiInterface = ApiClient.getRetrofit()!!.create(ApiInterface::class.java)
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread here.
     */
    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        versionLabel= findViewById(R.id.version_code)
        thisActivity = this

        // Fixed values that are not read from the package. With 9, a server code of "10" shows the
        // dialog and "9" does not.
        versionCode = 9
        versionname = "5.2.0"
        versionLabel?.text = "Version : $versionname"
    }

    override fun onResume(){
        super.onResume()
        // Runs on every resume, not only the first, so each return to this screen starts a new
        // 2000 ms wait and a fresh version check. onPause drops a wait that has not ended.
        handler.postDelayed({
            val map = HashMap<String, String>()
            map["channel_name"] = "GM_TV"
            Appupdate(map)
        },SPLASH_TIME_OUT.toLong() ) }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending callback, so no check fires after the screen is left.
        handler.removeCallbacksAndMessages(null)
    }

    fun Appupdate(map: HashMap<String, String>) {
        val call = apiInterface.Appversion(map)
        call!!.enqueue(object : Callback<Update_Response> {
            override fun onResponse(call: Call<Update_Response>, response: Response<Update_Response>) {
                if (response.isSuccessful) {
                    versionupdate = response.body()!!.latestVersion
                    versioncodes = response.body()!!.latestVersionCode
                    versionurl = response.body()!!.url
                    forceupdatecode = response.body()!!.forceUpdate
                    updatedescription = response.body()!!.description
                    adStatus = response.body()!!.adBannerStatus

                    // Saved under the keys "privacy" and "Splashtime"; the splash time is stored
                    // as text.
                    SharedHelper.putKey(thisActivity!!, "privacy", response.body()!!.privacyPolicy)
                    SharedHelper.putKey(thisActivity!!, "Splashtime", response.body()!!.overallSplashTime.toString())
                    // A null flag, or any flag other than "Enable" (case ignored), skips the
                    // version comparison.
                    if (forceupdatecode.equals("Enable", ignoreCase = true)){
                        // Offer the update only when the server's version code is newer than this build's
                        if (versionCode < Integer.valueOf(versioncodes)) {
                            // Integer.valueOf needs latestVersionCode to be a decimal integer
                            // string.
                            val builder = AlertDialog.Builder(thisActivity)
                            builder.setTitle("New Upadte Avalaible !")
                            builder.setMessage("Version $versionupdate is available to download\n*$updatedescription")
                            // UPDATE opens the url in whatever app handles ACTION_VIEW and does
                            // not finish this activity.
                            builder.setPositiveButton("UPDATE") { _, _ ->
                                val i = Intent(Intent.ACTION_VIEW, Uri.parse(versionurl))
                                startActivity(i)
                            }
                            // LATER always goes to Advert_page, whatever the ad status is.
                            builder.setNegativeButton("LATER") { _, _ ->
                                val intent= Intent(this@WelcomeActivity, Advert_page::class.java)
                                startActivity(intent)
                                finish()
                            }
                            builder.show()

                        } else {
                            // With no newer version, routing matches the non-forced branch: the ad
                            // page when adBannerStatus is "Enable", otherwise live TV.
                            if (adStatus.equals("Enable", ignoreCase = true)){

                                val intent= Intent(this@WelcomeActivity, Advert_page::class.java)
                                startActivity(intent)
                                // Finishing keeps the back button from returning to the splash.
                                finish()
                            }
                            else{
                                val intent= Intent(this@WelcomeActivity, LiveTVActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                    else {
                        if (adStatus.equals("Enable", ignoreCase = true)){

                            val intent= Intent(this@WelcomeActivity, Advert_page::class.java)
                            startActivity(intent)
                            finish()
                        }
                        else{
                            val intent= Intent(this@WelcomeActivity, LiveTVActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
                else
                {
                    // A non-success response only shows a toast. The splash stays, and the next
                    // check runs only on the next resume.
                    Toast.makeText(thisActivity,"Network Error", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<Update_Response>, t: Throwable) {
                // The view is replaced on the same activity, and the retry button finishes it
                // rather than sending the request again.
                setContentView(R.layout.activity_splash_nointernet)
                button = findViewById(R.id.retry)
                button.visibility = View.VISIBLE
                button.setOnClickListener {
                    thisActivity?.finish()
                }

            }
        })
    }
}
