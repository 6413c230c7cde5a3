/*
 * Robolectric test of the go-live screen without a backend: the privacy control opens the link
 * stored under "privacy" in a browser, and the go-live control starts live TV and finishes the
 * screen.
 */
package com.telvivel.live.gmtv

import android.content.Intent
import live.sntv.helper.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoLiveActivityTest {

    @Test
    fun buttonOpensLiveTvAndPrivacyOpensTheStoredLink() {
        SharedHelper.putKey(RuntimeEnvironment.getApplication(), "privacy", "http://127.0.0.1/privacy")
        val activity = Robolectric.buildActivity(GoLiveActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.privacy_policy).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/privacy", browser.dataString)
        // nextStartedActivity has already consumed the browser intent, so the next read sees only
        // the live TV start.
        activity.findViewById<android.view.View>(R.id.goLive).performClick()
        assertEquals(LiveTVActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
