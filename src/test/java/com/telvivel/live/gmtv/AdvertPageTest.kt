/*
 * Robolectric tests of the banner screen against a local backend. The banner reply fills the
 * pager, and tapping a banner opens its link in a browser unless the link is "#". Auto scroll
 * steps through the pages, and the screen moves on to live TV once the splash time has passed. An
 * error reply shows a toast, and a paused screen starts nothing.
 */
package com.telvivel.live.gmtv

import android.content.Intent
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.tmall.ultraviewpager.UltraViewPager
import live.sntv.helper.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdvertPageTest : BackendTest() {
    private val banners = """{"splashTime": 1000, "bannerDetails": [
        {"imageUrl": "{host}/media/banner1.png", "link": "{host}/offer"},
        {"imageUrl": "{host}/media/banner2.png", "link": "#"}]}"""

    @Before
    fun storeSplashTime() {
        // 5000 ms matches the timeline below: live TV starts only after 1000 + 1000 + 3000 ms of
        // idling.
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "Splashtime", "5000")
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun showsBannersAutoScrollsAndOpensLiveTv() {
        serve("/getbanner" to banners)
        val activity = Robolectric.buildActivity(Advert_page::class.java).setup().get()
        // UltraViewPager adds its ViewPager as child 0, so pages and the current item are read
        // there.
        val pager = activity.findViewById<UltraViewPager>(R.id.myadvertGif).getChildAt(0) as ViewPager
        runUntil { pager.adapter?.count == 2 }
        // The first recorded request is the banner call, with the channel name as its only form
        // field.
        assertEquals("channel_name=GM_TV", server.takeRequest().body.readUtf8())
        // Page 1's link is "#", so tapping it must start nothing; page 0 links to the server's
        // /offer.
        pager.getChildAt(1).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        pager.getChildAt(0).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(server.url("/offer").toString(), browser.dataString)
        // At a 1000 ms interval the pager steps to page 1, then wraps to page 0, since there are
        // only two pages and it loops.
        idle(1000)
        assertEquals(1, pager.currentItem)
        idle(1000)
        assertEquals(0, pager.currentItem)
        // 5000 ms in all, matching the stored splash time, so live TV starts now.
        idle(3000)
        assertEquals(LiveTVActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun leftPageDoesNotMoveOnAndErrorReplyShowsToast() {
        // An Int route answers with that status, here a server error.
        serve("/getbanner" to 500)
        val controller = Robolectric.buildActivity(Advert_page::class.java).setup()
        runUntil { ShadowToast.getTextOfLatestToast() == "Network" }
        // Pausing before the 6000 ms have passed must cancel the move to live TV.
        controller.pause()
        idle(6000)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
