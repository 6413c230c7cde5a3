/*
 * Robolectric tests of the live TV screen against a local backend. Each test serves a channel
 * reply, builds the activity with start and waits with runUntil for work on the network and player
 * threads; private fields are read through field. The tests cover HLS and progressive playback,
 * the video list and playing a tapped video's extracted stream, error toasts, the offline dialog
 * and fullscreen. They also cover keeping or dropping the player across pause, stop and
 * recreation.
 */
package com.telvivel.live.gmtv

import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveTVActivityTest : BackendTest() {
    /**
     * Channel reply with a live HLS playlist, a cover, no cover link and two videos; tests build
     * variants of it by replacing or cutting parts of the string.
     */
    private val channel = """{"streamLink": "{host}/media/live.m3u8", "channelCoverImg": "{host}/media/cover.png",
        "gifBannerLink": "#", "channelName": "GM_TV", "youtubeDetails": [
        {"videoId": "news", "title": "Evening news", "imageUrl": "{host}/media/thumb1.png", "publishedAtDateTime": "2026-12-14"},
        {"videoId": "sport", "title": "Sport", "imageUrl": "{host}/media/thumb2.png", "publishedAtDateTime": "2026-12-13"}]}"""
    /**
     * Extraction reply served for either video: one 480p stream without audio and two with audio,
     * listed best first.
     */
    private val streams = """[{"url": "{host}/media/video1_480_videoonly.mp4", "isVideoOnly": true, "resolution": 480},
        {"url": "{host}/media/video1_240.mp4", "isVideoOnly": false, "resolution": 240},
        {"url": "{host}/media/video1_144.mp4", "isVideoOnly": false, "resolution": 144}]"""

    private lateinit var controller: ActivityController<LiveTVActivity>
    /**
     * Getters, so every read sees the current activity, which recreate() replaces with a new
     * instance.
     */
    private val activity get() = controller.get()
    private val playerView get() = field("mExoPlayerView") as PlayerView
    private val label get() = activity.findViewById<TextView>(R.id.gotvlive)
    /**
     * Null until the player holds a media item; after that, the URI last handed to it, whether
     * live or a video.
     */
    private val mediaUrl get() = playerView.player?.currentMediaItem?.playbackProperties?.uri?.toString()

    private fun start(vararg routes: Pair<String, Any>) {
        serve(*routes)
        controller = Robolectric.buildActivity(LiveTVActivity::class.java).setup()
    }

    /**
     * Reads a private field of the current activity by reflection; an unknown name throws.
     */
    private fun field(name: String) = LiveTVActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity)

    /**
     * Waits until both video rows are bound, lays the list out, then taps the given row's
     * thumbnail.
     */
    private fun tapVideo(position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.video_list)
        runUntil { list.childCount == 2 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(position).findViewById<View>(R.id.video_thumbnail).performClick()
    }

    @Test
    fun fetchesTheChannelAndPlaysItsLiveStream() {
        start("/GetChannelDetails" to channel)
        // Blocks until the first request, the channel call, arrives.
        val request = server.takeRequest().body.readUtf8()
        // The body doubles as the failure message; form encoding writes the token's spaces as %20.
        assertTrue(request, request.contains("channel_name=GM_TV") && request.contains("device_token=No%20Device%20Token"))
        runUntil { mediaUrl != null }
        assertEquals(server.url("/media/live.m3u8").toString(), mediaUrl)
        assertEquals(mediaUrl, SharedHelper.getKey(activity, "StreamingLink"))
        // GifLink holds the cover image address, not the gifBannerLink value.
        assertEquals(server.url("/media/cover.png").toString(), SharedHelper.getKey(activity, "GifLink"))
        // An .m3u8 link gets an HLS source; the .mp4 in the progressive test gets a progressive
        // one.
        assertTrue(field("mVideoSource") is HlsMediaSource)
        // The spinner shows while loading and is hidden once the player is ready.
        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.player_progress).visibility)
        runUntil { playerView.player!!.playbackState == Player.STATE_READY }
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.player_progress).visibility)
        // "#" marks a cover without a link
        activity.findViewById<View>(R.id.myGif).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun channelWithoutVideosStillPlaysLive() {
        // Cuts the JSON at the youtubeDetails key and closes the object, so the reply carries no
        // video list.
        start("/GetChannelDetails" to channel.substringBefore(", \"youtubeDetails\"") + "}")
        runUntil { mediaUrl != null }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.video_list).childCount)
    }

    @Test
    fun progressiveStreamAndCoverLinkAndPlayerError() {
        // Swaps the stream for gone.mp4, which the test expects to fail to play, and gives the
        // cover a real link instead of "#".
        start("/GetChannelDetails" to channel.replace("live.m3u8", "gone.mp4").replace("\"#\"", "\"{host}/media/privacy.html\""))
        // A player error toasts "Network Error!" with one mark; a failed channel reply uses two.
        runUntil { ShadowToast.getTextOfLatestToast() == "Network Error!" }
        assertTrue(field("mVideoSource") is ProgressiveMediaSource)
        activity.findViewById<View>(R.id.myGif).performClick()
        assertEquals(server.url("/media/privacy.html").toString(), shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun errorReplyShowsToastAndGoLiveDoesNothingYet() {
        start("/GetChannelDetails" to 500)
        runUntil { ShadowToast.getTextOfLatestToast() == "Network Error!!" }
        // No stream arrived, so tapping the label must not create a player.
        label.performClick()
        assertNull(playerView.player)
    }

    @Test
    fun offlineShowsNotConnectedDialogUntilTheNetworkIsBack() {
        // Only serve here, because connectivity must be cut before the activity is built.
        serve("/GetChannelDetails" to channel)
        val manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        controller = Robolectric.buildActivity(LiveTVActivity::class.java).setup()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Oops...You are not connected to Internet!!!", shadowOf(dialog).message)
        // Retrying while still offline replaces the dialog with a new one and sends nothing to the
        // server.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { ShadowAlertDialog.getLatestAlertDialog() !== dialog }
        assertEquals(0, server.requestCount)
        connectivity.setActiveNetworkInfo(network)
        // With the network restored, retrying from the newest dialog fetches the channel and plays
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { mediaUrl != null }
    }

    @Test
    fun tappedVideoPlaysItsLastAudioStreamAndGoLiveReturns() {
        start("/GetChannelDetails" to channel, "/youtube/streams" to streams)
        runUntil { mediaUrl != null }
        val list = activity.findViewById<RecyclerView>(R.id.video_list)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        tapVideo(0)
        // While a video plays, the label reads "Go Live" and live_catchup_player is hidden.
        assertEquals("Go Live", label.text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.live_catchup_player).visibility)
        assertEquals("Evening news", list.getChildAt(0).findViewById<TextView>(R.id.video_title).text)
        // Of the three streams, 480 has no audio and 240 beats 144, so video1_240.mp4 is the one
        // played.
        runUntil { mediaUrl == server.url("/media/video1_240.mp4").toString() }
        // The label brings the live stream back: the text "Live" in red, live_catchup_player shown
        // and the live playlist loaded again.
        label.performClick()
        assertEquals("Live", label.text)
        assertEquals(activity.getColor(R.color.red), label.currentTextColor)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_catchup_player).visibility)
        assertEquals(server.url("/media/live.m3u8").toString(), mediaUrl)
    }

    @Test
    fun failedExtractionClosesTheScreen() {
        // A 404 makes the extraction fail, and the screen toasts and finishes instead of staying
        // on the list.
        start("/GetChannelDetails" to channel, "/youtube/streams" to 404)
        tapVideo(1)
        runUntil { activity.isFinishing }
        assertEquals("Currently Video is not Available...", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fullscreenButtonRotationAndBack() {
        start("/GetChannelDetails" to channel)
        val frame = activity.findViewById<FrameLayout>(R.id.main_media_frame)
        val icon = activity.findViewById<android.widget.ImageView>(R.id.exo_fullscreen_icon)
        val button = activity.findViewById<View>(R.id.exo_fullscreen_button)
        // The first tap moves the player view out of main_media_frame into a shown dialog, asks
        // for sensor landscape and shows the shrink icon; the second tap undoes each of these.
        button.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing && playerView.parent !== frame)
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(R.drawable.ic_fullscreen_skrink, shadowOf(icon.drawable).createdFromResId)
        button.performClick()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && playerView.parent === frame)
        assertEquals(R.drawable.ic_fullscreen_expand, shadowOf(icon.drawable).createdFromResId)

        // Turning to landscape opens fullscreen by itself, and pressing back in the dialog leaves
        // fullscreen but not the activity.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().onBackPressed()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && playerView.parent === frame)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun fullscreenWindowAndPositionSurviveRecreation() {
        start("/GetChannelDetails" to channel)
        // Waits for more than 500 ms of playback, so a kept position can be told apart from zero.
        runUntil { playerView.player?.playbackState == Player.STATE_READY && playerView.player!!.contentPosition > 500 }
        activity.findViewById<View>(R.id.exo_fullscreen_button).performClick()
        controller.recreate()
        // The new activity keeps the earlier position and opens fullscreen again.
        assertTrue(field("mResumePosition") as Long > 500)
        assertTrue(ShadowDialog.getLatestDialog().isShowing && playerView.parent !== activity.findViewById(R.id.main_media_frame))
    }

    @Test
    fun leavingReleasesThePlayerAndComingBackFetchesAgain() {
        start("/GetChannelDetails" to channel)
        runUntil { playerView.player?.playbackState == Player.STATE_READY && playerView.player!!.contentPosition > 500 }
        controller.pause().stop()
        // Stopping leaves the player idle while its position stays in mResumePosition.
        assertEquals(Player.STATE_IDLE, playerView.player!!.playbackState)
        val position = field("mResumePosition") as Long
        assertTrue(position > 500)
        controller.restart().resume()
        // Coming back sends a second channel request, and playback resumes at or after the saved
        // position.
        runUntil { server.requestCount >= 2 && playerView.player!!.playbackState != Player.STATE_IDLE }
        assertTrue(playerView.player!!.contentPosition >= position)
    }

    @Test
    fun leavingBeforeTheChannelArrivesStartsNoPlayerUntilComingBack() {
        // The channel reply is held for 2000 ms; the screen stops first, and after 3000 ms the
        // late reply must start no player.
        replyDelay = 2000
        start("/GetChannelDetails" to channel)
        controller.pause().stop()
        Thread.sleep(3000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(playerView.player)
        controller.restart().resume()
        runUntil { mediaUrl == server.url("/media/live.m3u8").toString() }
    }

    @Test
    fun leavingWhileAVideoIsExtractedStartsNoPlayer() {
        // The delay also holds the stream reply, so the extraction is still in flight when the
        // screen stops, and the live stream must stay loaded.
        replyDelay = 2000
        start("/GetChannelDetails" to channel, "/youtube/streams" to streams)
        runUntil { mediaUrl != null }
        tapVideo(0)
        controller.pause().stop()
        Thread.sleep(3000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(server.url("/media/live.m3u8").toString(), mediaUrl)
    }

    @Test
    fun backOpensTheGoLiveScreen() {
        start("/GetChannelDetails" to channel)
        // Back starts the go-live screen and finishes this one.
        activity.onBackPressed()
        assertEquals(Intent(activity, GoLiveActivity::class.java).component, shadowOf(activity).nextStartedActivity.component)
        assertTrue(activity.isFinishing)
    }
}
