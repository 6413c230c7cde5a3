/*
 * Robolectric tests of the splash screen against a local backend. After a start delay the screen
 * posts the channel name to Appversion and stores the reply's privacy link and overall splash
 * time. It then goes to the banner screen when adverts are enabled, to live TV when they are not,
 * or first to an update dialog when forceUpdate is Enable and the reply's version code is newer.
 * An error reply shows a toast, and an unreachable server shows a no-internet screen.
 */
package com.telvivel.live.gmtv

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import live.sntv.helper.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest : BackendTest() {

    /**
     * Builds a version reply in which only forceUpdate, the version code and the advert status
     * vary between tests.
     */
    private fun record(forceUpdate: String, versionCode: String, adStatus: String) = """{"latestVersion": "5.3.0",
        "latestVersionCode": "$versionCode", "url": "{host}/update", "forceUpdate": "$forceUpdate",
        "description": "Faster start", "adBannerStatus": "$adStatus", "privacyPolicy": "{host}/privacy",
        "overallSplashTime": 8000}"""

    private fun splash(vararg routes: Pair<String, Any>): WelcomeActivity {
        serve(*routes)
        return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    }

    /**
     * Waits for the next started intent, then consumes it, so a later call sees the one after it.
     */
    private fun nextStarted(activity: WelcomeActivity): Intent {
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun showsVersionStoresTheRecordAndOpensAdverts() {
        val activity = splash("/Appversion" to record("Disable", "10", "ENABLE"))
        // The label shows the app's own version, not latestVersion from the reply.
        assertEquals("Version : 5.2.0", activity.findViewById<TextView>(R.id.version_code).text)
        assertEquals(Advert_page::class.java.name, nextStarted(activity).component?.className)
        assertEquals("channel_name=GM_TV", server.takeRequest().body.readUtf8())
        assertEquals(server.url("/privacy").toString(), SharedHelper.getKey(activity, "privacy"))
        // overallSplashTime 8000 is stored as the string "8000" under Splashtime, the key the
        // banner test also sets.
        assertEquals("8000", SharedHelper.getKey(activity, "Splashtime"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun versionNotNewerAndAdsDisabledOpenLiveTv() {
        // Code 9 is not newer, so even with forceUpdate Enable no dialog appears, and disabled
        // adverts lead to live TV.
        val activity = splash("/Appversion" to record("Enable", "9", "Disable"))
        assertEquals(LiveTVActivity::class.java.name, nextStarted(activity).component?.className)
    }

    @Test
    fun newerVersionOffersTheUpdate() {
        // Code 10 counts as newer, and with forceUpdate Enable the dialog shows.
        val activity = splash("/Appversion" to record("Enable", "10", "Disable"))
        runUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is the version line, a newline, then the description after an asterisk.
        assertEquals("Version 5.3.0 is available to download\n*Faster start", shadowOf(dialog).message)
        // The positive button opens the update URL in a browser and keeps the splash screen; the
        // negative one moves on to the banner screen, although adverts are disabled in this reply.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val browser = nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(server.url("/update").toString(), browser.dataString)
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(Advert_page::class.java.name, nextStarted(activity).component?.className)
    }

    @Test
    fun leavingWithinTheDelayChecksNothingUntilComingBack() {
        serve("/Appversion" to record("Disable", "9", "Disable"))
        // Paused and stopped straight after setup, inside the start delay: no request may reach
        // the server, not in 3 s of looper time nor in a further second of waiting.
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(server.takeRequest(1, TimeUnit.SECONDS))
        controller.restart().resume()
        assertEquals(LiveTVActivity::class.java.name, nextStarted(controller.get()).component?.className)
        // Exactly one request, so leaving did not leave a second pending check behind.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun errorReplyShowsToastAndStays() {
        val activity = splash("/Appversion" to 500)
        runUntil { ShadowToast.getTextOfLatestToast() == "Network Error" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun noServerShowsTheNoInternetScreenWhoseRetryCloses() {
        val activity = splash()
        // Shutting the server down before the delayed request goes out makes the request fail to
        // connect, which brings up the retry view; retry then closes the screen.
        server.shutdown()
        runUntil { activity.findViewById<View>(R.id.retry)?.visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.retry).performClick()
        assertTrue(activity.isFinishing)
    }
}
