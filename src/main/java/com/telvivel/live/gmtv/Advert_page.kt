/*
 * Shows an advert carousel for a set delay, then hands over to LiveTVActivity. onCreate reads the
 * delay and requests banners; the Retrofit callback stores the server's page interval and fills an
 * UltraViewPager through UltraPagerAdapter. onResume schedules the hand-over, and the shared
 * visibility flag, set by onResume and cleared by onPause, decides whether the task still runs
 * when it fires.
 */
package com.telvivel.live.gmtv

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.telvivel.live.gmtv.api.ApiClient
import com.telvivel.live.gmtv.api.ApiInterface
import com.telvivel.live.gmtv.response.Advert_list
import com.telvivel.live.gmtv.response.Advert_response
import com.tmall.ultraviewpager.UltraViewPager
import live.sntv.helper.SharedHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Advert_page : AppCompatActivity() {

    var apiInterface: ApiInterface = ApiClient.getRetrofit()!!.create(ApiInterface::class.java)
    var thisActivity: Activity? = null

    companion object {

        /**
         * Delay in milliseconds before leaving for LiveTVActivity; onCreate overwrites it with the
         * stored value.
         */
        var SPLASH_TIME_OUT:Int = 7000;
        /**
         * Carousel auto-scroll interval, replaced by the server's splashTime on a successful
         * response.
         */
        var PAGER_TIME_OUT:Int = 7000;

        var isActivityVisible: Boolean = false // variable to know state of activity
            private set

        fun activityResumed() {

            isActivityVisible = true
        }

        fun activityPaused() {
            isActivityVisible = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.advert_layout)

        thisActivity = this
        // Needs a stored integer string under "Splashtime": a missing value fails the !! and a
        // non-numeric one fails toInt, both throwing.
        SPLASH_TIME_OUT = SharedHelper.getKey(this, "Splashtime")!!.toInt()



        var rowmap = HashMap<String, String>()
        rowmap.put("channel_name", "GM_TV")
        Advertbanner(rowmap)

    }

    override fun onResume() {
        super.onResume()
        activityResumed()



        // A new task is posted on each resume and reads the flag only when it fires, so a task
        // whose delay ends while the activity is paused does nothing.
        Handler().postDelayed({
            if(isActivityVisible){

                val mainIntent = Intent(this@Advert_page, LiveTVActivity::class.java)
                this@Advert_page.startActivity(mainIntent)
                // finish removes this screen, so Back from LiveTVActivity does not return to the
                // adverts.
                this@Advert_page.finish()
            }
        }, SPLASH_TIME_OUT.toLong())

    }

    override fun onPause() {
        super.onPause()
        activityPaused()
    }

    fun Advertbanner(map: HashMap<String, String>) {
        // Retrofit on Android runs the callback on the main thread, so onResponse can touch views
        // directly.
        val call = apiInterface.getbanner(map)!!
        call.enqueue(object : Callback<Advert_list> {
            override fun onResponse(call: Call<Advert_list>, response: Response<Advert_list>) {
                if (response.isSuccessful) {
                    // The !! calls throw if the body or its splashTime is null.
                    PAGER_TIME_OUT = response.body()!!.splashTime!!
                    LoadAdd(response.body()!!.bannerDetails)
                } else {

                    Toast.makeText(thisActivity!!, "Network", Toast.LENGTH_SHORT).show()
                }

            }

            override fun onFailure(call: Call<Advert_list>, t: Throwable) {
            }
        })
    }

    private fun LoadAdd(bannerDetails: ArrayList<Advert_response>?) {

        val myUltraViewPager = findViewById<UltraViewPager>(R.id.myadvertGif)
        myUltraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        // A null banner list leaves the pager without an adapter.
        myUltraViewPager.setAdapter(bannerDetails?.let { UltraPagerAdapter(it, this@Advert_page) })
        myUltraViewPager.initIndicator()
        myUltraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.GREEN)
                .setNormalColor(Color.WHITE)
                .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().displayMetrics).toInt())
        myUltraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        myUltraViewPager.getIndicator().build();
        myUltraViewPager.setInfiniteLoop(true)

        // The interval is in milliseconds: the server's splashTime, stored before LoadAdd runs.
        myUltraViewPager.setAutoScroll(PAGER_TIME_OUT)

    }

}
