/*
 * Plays a channel's live stream in an ExoPlayer view and lists the channel's YouTube videos in a
 * two-column grid; tapping a video replaces the live stream with that video. Each onResume checks
 * connectivity and then requests the channel details. The response supplies the stream link, cover
 * image, banner link and video list, and live playback starts from it. A tapped video has its
 * streams extracted off the main thread, and the chosen stream is played with a media session
 * attached. The lifecycle callbacks share the player, the saved window and position, and the
 * fullscreen flag, and the fullscreen dialog moves the same PlayerView in and out of the layout.
 */
package com.telvivel.live.gmtv

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.commit451.youtubeextractor.Stream
import com.commit451.youtubeextractor.YouTubeExtraction
import com.commit451.youtubeextractor.YouTubeExtractor
import com.telvivel.live.gmtv.api.ApiClient
import com.telvivel.live.gmtv.api.ApiInterface
import com.telvivel.live.gmtv.response.MyYoutubeResponse
import com.telvivel.live.gmtv.response.StreamResponse
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.http.HttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.youtube.YouTube

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import live.sntv.helper.SharedHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the player event and adapter click listeners, so playback state changes, player
 * errors and grid taps all arrive here.
 */
class LiveTVActivity : AppCompatActivity(), VideoRendererEventListener, Player.EventListener, VideosAdapter.RecyclerViewClickListener {
    /**
     * Passed to every data source factory that initExoPlayer builds; initializePlayer builds its
     * factory without it.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    private val lastToken = ""
    private val loading = true
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate; both sides must use
     * the same keys.
     */
    private val STATE_RESUME_WINDOW = "resumeWindow"
    private val STATE_RESUME_POSITION = "resumePosition"
    private val STATE_PLAYER_FULLSCREEN = "playerFullscreen"
    private var mBannerAd: AdView? = null

    private val extractor = YouTubeExtractor.Builder().build()
    /**
     * Reused across extractions and cleared at the start of each successful one, so it holds only
     * the streams of the last extracted video.
     */
    private var videoStreams: ArrayList<Stream.VideoStream> = ArrayList()
    /**
     * Filled from the latest channel response; onItemClick indexes it by grid position, and
     * showVideos gets its list from the same response body.
     */
    var Vodlist: ArrayList<MyYoutubeResponse> = ArrayList()

    /**
     * Built when the activity object is constructed; the !! throws at that point if ApiClient
     * returns no Retrofit instance.
     */
    var apiInterface: ApiInterface = ApiClient.getRetrofit()!!.create(ApiInterface::class.java)
    private val mJsonFactory = GsonFactory()
    private val mTransport: HttpTransport = AndroidHttp.newCompatibleTransport()
    private val BASE_URL = "https://www.youtube.com"
    private val mYoutubeLink = "$BASE_URL/watch?v="
    var devicetoken: String? = null
    /**
     * Stays null until the first successful channel response, so the Go Live label does nothing
     * before then.
     */
    var streamUrl: String? = null
    var channelName: String? = null
    private var ChanelDetails: List<MyYoutubeResponse>? = null
    var Youtubeid: String? = null
    private var mExoPlayerView: PlayerView? = null
    private var mFullScreenDialog: Dialog? = null
    private var mFullScreenIcon: ImageView? = null
    private var mFullScreenButton: FrameLayout? = null
    private var mExoPlayerFullscreen = false
    /**
     * -1 means no saved position; onPause overwrites it with the player's current window index.
     */
    private var mResumeWindow = -1
    private var mResumePosition: Long = 0
    private var mVideoSource: MediaSource? = null
    private var Liveicon: RelativeLayout? = null
    var MyGif: ImageView? = null
    private var GoTV: TextView? = null
    private var Facebook: ImageView? = null
    private var Mute_Aud: ImageButton? = null
    private var currentVolume = 0f
    var Link: String? = null
    var Facebooklink: String? = null
    private var videoUrl: String? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private lateinit var exopause: ImageView
    private lateinit var exoresume: ImageView
    lateinit var progressBar: ProgressBar
    var pastVisiblesItems = 0
    var totalItemCount = 0
    lateinit var thisActivity: Activity
    private var mYoutubeDataApi: YouTube? = null
    lateinit var recyclerView: RecyclerView
    var youTubeExtractor: YouTubeExtractor? = null
    private lateinit var adapter: VideosAdapter
    var mLayoutManager: LinearLayoutManager? = null
    private lateinit var liveBadge: RelativeLayout
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    /**
     * Kept so onStop can cancel the in-flight channel request.
     */
    private var streamCall: Call<StreamResponse?>? = null
    /**
     * Kept so onStop can dispose an extraction that is still running.
     */
    private var pendingExtraction: Disposable? = null
    private var mediaSessionCompat: MediaSessionCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_playlist)
        // Keeps the display awake while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Restores only after recreation; on a fresh start the defaults -1, 0 and false stay in
        // place.
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW)
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION)
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN)
        }
        thisActivity = this
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        MyGif = findViewById(R.id.myGif)
        GoTV = findViewById(R.id.gotvlive)
        mExoPlayerView = findViewById(R.id.exoplayer)
        exopause = findViewById<ImageButton>(R.id.exo_pause)
        exoresume = findViewById<ImageButton>(R.id.exo_play)
        progressBar = findViewById(R.id.player_progress)
        recyclerView = findViewById(R.id.video_list)
        liveBadge = findViewById(R.id.live_catchup_player)

        // Built with no request initializer, and the application name comes from the app_name
        // string resource.
        mYoutubeDataApi = YouTube.Builder(mTransport, mJsonFactory, null)
                .setApplicationName(this
                        .resources
                        .getString(R.string.app_name))
                .build()
        // Returns to the live stream: initExoPlayer releases the current player, and the label and
        // badge that onItemClick changed are restored.
        GoTV?.setOnClickListener {
            if (streamUrl != null) {
                initExoPlayer(streamUrl)
                GoTV?.setTextColor(this.getColor(R.color.red))
                GoTV?.text = "Live"
                liveBadge.visibility=View.VISIBLE
            }
        }
    }

    val isConnected: Boolean
        get() {
            // True only when an active network exists and reports itself connected.
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            return info != null && info.isConnected
        }

    /**
     * When offline, the dialog's button calls this method again, so the check repeats until a
     * network is found, and each retry builds a new dialog.
     */
    fun CheckConnection() {
        if (isConnected) {
            CheckStreamLink()
        } else {
            val alertDialog = AlertDialog.Builder(this,R.style.Theme_Sphinx_Dialog_Alert)
            alertDialog.setTitle("GM Tv")
            alertDialog.setMessage("Oops...You are not connected to Internet!!!")
            alertDialog.setPositiveButton("Try Again") { di, i -> CheckConnection() }
            alertDialog.show()
        }
    }

    fun CheckStreamLink() {
        // A blank token, either empty or a single space, is replaced by fixed text. A null token
        // matches neither test, so toString later sends the text "null".
        devicetoken = SharedHelper.getKey(thisActivity, "DeviceToken")
        if (devicetoken.equals(" ", ignoreCase = true) || devicetoken.equals("", ignoreCase = true)) {
            devicetoken = "No Device Token"
        }
        val linkParam = HashMap<String, String>()
        linkParam["channel_name"] = "GM_TV"
        linkParam["device_token"] = devicetoken.toString()
        StreamLink(linkParam)
    }

    /**
     * The call is stored before it is enqueued, so onStop can cancel it. A cancelled call reaches
     * onFailure with isCanceled set, and no toast is shown.
     */
    private fun StreamLink(linkParam: HashMap<String, String>) {
        val call = apiInterface.GetChannelDetails(linkParam)
        streamCall = call
        call.enqueue(object : Callback<StreamResponse?> {
            override fun onResponse(call: Call<StreamResponse?>, response: Response<StreamResponse?>) {
                if (response.isSuccessful) {
                    // The !! on body throws if a successful response has no body. The stream and
                    // cover links are also saved to SharedHelper under fixed keys.
                    SharedHelper.putKey(thisActivity, "StreamingLink", response.body()!!.getStreamLink())
                    SharedHelper.putKey(thisActivity, "GifLink", response.body()!!.getChannelCoverImg())
                    streamUrl = response.body()!!.getStreamLink()
                    Vodlist = response.body()!!.getYoutubeDetails() ?: ArrayList()
                    Link = response.body()!!.getGifBannerLink()
                    channelName = response.body()!!.getChannelName()
                    Glide.with(thisActivity)
                            .load(response.body()!!.getChannelCoverImg())
                            .into(MyGif!!)
                    // The banner opens Link in a viewer activity unless it is exactly "#"; the
                    // comparison is case-sensitive.
                    MyGif?.setOnClickListener(View.OnClickListener {
                        if (!Link.equals("#", ignoreCase = false)) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(Link))
                            startActivity(intent)
                        }
                    })
                    // Live playback restarts after every successful response, and each onResume
                    // triggers one.
                    initExoPlayer(streamUrl)
                    val videoList = response.body()!!.getYoutubeDetails()
                    // The grid is built only when the response carries a video list, so without
                    // one there is nothing to tap and onItemClick cannot fire.
                    if (videoList != null) {
                        showVideos(videoList)
                    }
                } else {
                    Toast.makeText(thisActivity, "Network Error!!", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<StreamResponse?>, t: Throwable) {
                if (!call.isCanceled) Toast.makeText(thisActivity, "Network Error!!", Toast.LENGTH_LONG).show()
            }
        })
        // Logs the request URL right after the call is enqueued, without waiting for the reply.
        println("enter the currency alert api" + call.request().url())
    }

    /**
     * Replaces the adapter and layout manager on each call. The position that reaches onItemClick
     * is an index into this list.
     */
    fun showVideos(videos: List<MyYoutubeResponse>) {
        adapter = VideosAdapter(videos)
        mLayoutManager = GridLayoutManager(this,2)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter.setClickListener(this)
    }

    /**
     * The reference is kept after release, so player stays non-null; callers build a new player
     * right after calling this.
     */
    fun releaseLiveTv() {
        if (player != null) {
            player!!.release()
        }
    }

    /**
     * The steps run in order: release the old player, build a new one, bind it to the view, choose
     * the source by URL, prepare, start playing, seek to any saved position, and register this
     * activity for events.
     */
    private fun initExoPlayer(url: String?) {
        releaseLiveTv()
        player = SimpleExoPlayer.Builder(thisActivity).build()
        mExoPlayerView!!.useController = true
        mExoPlayerView!!.requestFocus()
        mExoPlayerView!!.player = player
        val uri = Uri.parse(url)
        // The user agent combines the app's name and version with the given label.
        val userAgent = Util.getUserAgent(thisActivity, "CNATV")
        dataSourceFactory = DefaultDataSourceFactory(thisActivity, userAgent, BANDWIDTH_METER)
        // Any URL containing "m3u8" in any case is treated as HLS. For example, "…/live.M3U8?t=1"
        // goes to HlsMediaSource, and "…/clip.mp4" goes to ProgressiveMediaSource. A null url throws
        // here.
        if (url!!.toUpperCase().contains("M3U8")) {
            mVideoSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        } else {
            mVideoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        }
        player!!.prepare(mVideoSource)
        player!!.playWhenReady = true
        // Seeks to the window and position captured in onPause or restored in onCreate.
        // mResumeWindow starts at -1, so the first start plays from the stream's default position.
        if (mResumeWindow != -1) {
            mExoPlayerView!!.player!!.seekTo(mResumeWindow, mResumePosition)
        }
        player!!.addListener(this)
    }


    /**
     * The spinner shows while buffering or idle and hides when ready; STATE_ENDED leaves it as it
     * was.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_BUFFERING) {
            progressBar.visibility = View.VISIBLE
        } else if (playbackState == Player.STATE_READY) {
            progressBar.visibility = View.GONE
        } else if (playbackState == Player.STATE_IDLE) {
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * Only logs and shows a toast; playback is not retried here.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        Log.v("LiveTVActivity", "Listener-onPlayerError...")
        Toast.makeText(thisActivity, "Network Error!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves the values that onPause last captured. onPause runs before this, so the position is
     * the one at the moment of pausing.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow)
        outState.putLong(STATE_RESUME_POSITION, mResumePosition)
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen)
        super.onSaveInstanceState(outState)
    }

    /**
     * A new dialog is created on every onResume. Pressing back inside it asks for portrait if
     * fullscreen, then moves the player view back before the dialog closes.
     */
    private fun initFullscreenDialog() {
        mFullScreenDialog = object : Dialog(this@LiveTVActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                if (mExoPlayerFullscreen) thisActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                closeFullscreenDialog()
                super.onBackPressed()
            }
        }
    }

    /**
     * Needs initFullscreenDialog and initFullscreenButton to have run first. The view is detached
     * before it is added, because a View can have only one parent.
     */
    private fun openFullscreenDialog() {
        (mExoPlayerView!!.parent as ViewGroup).removeView(mExoPlayerView)
        mFullScreenDialog!!.addContentView(mExoPlayerView!!, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        mFullScreenIcon!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink))
        mExoPlayerFullscreen = true
        mFullScreenDialog!!.show()
    }

    /**
     * Puts the player view back into main_media_frame as its last child, then dismisses the
     * dialog.
     */
    private fun closeFullscreenDialog() {
        (mExoPlayerView!!.parent as ViewGroup).removeView(mExoPlayerView)
        findViewById<FrameLayout>(R.id.main_media_frame).addView(mExoPlayerView)
        mExoPlayerFullscreen = false
        mFullScreenDialog!!.dismiss()
        mFullScreenIcon!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand))
    }

    /**
     * The button requests the new orientation and opens or closes the dialog directly. It does not
     * wait for onConfigurationChanged.
     */
    private fun initFullscreenButton() {
        mFullScreenIcon = findViewById(R.id.exo_fullscreen_icon)
        mFullScreenButton = findViewById(R.id.exo_fullscreen_button)
        mFullScreenButton?.let {
            it.setOnClickListener(View.OnClickListener {
                if (!mExoPlayerFullscreen) {
                    thisActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    openFullscreenDialog()
                } else {
                    thisActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    closeFullscreenDialog()
                }
            })
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself. Landscape moves the player
     * into the dialog, and portrait moves it back.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onWindowFocusChanged(true)
            openFullscreenDialog()
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onWindowFocusChanged(false)
            closeFullscreenDialog()
        }
    }

    /**
     * super.onBackPressed runs first. When not fullscreen, the player is released, GoLiveActivity
     * starts and this activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (mExoPlayerFullscreen) {
            thisActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            closeFullscreenDialog()
        } else {
            releaseLiveTv()
            val intent = Intent(thisActivity, GoLiveActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * The player is released, and a pending channel request or extraction dropped, whenever the
     * activity is no longer visible. onResume then starts playback again through CheckConnection.
     */
    override fun onStop() {
        super.onStop()
        releaseLiveTv()
        streamCall?.cancel()
        pendingExtraction?.dispose()
        Log.v("LiveTVActivity", "onStop()...")
    }

    override fun onStart() {
        super.onStart()
        Log.v("LiveTVActivity", "onStart()...")
    }

    /**
     * CheckConnection starts the asynchronous channel request. The dialog and button are set up
     * before fullscreen is restored, because the block below uses both.
     */
    override fun onResume() {
        super.onResume()
        CheckConnection()
        initFullscreenDialog()
        initFullscreenButton()
        // The flag can be true here after recreation, or after onPause dismissed the dialog
        // without clearing the flag. The view then goes straight back into the dialog with
        // navigation hidden.
        if (mExoPlayerFullscreen) {
            (mExoPlayerView!!.parent as ViewGroup).removeView(mExoPlayerView)
            mFullScreenDialog!!.addContentView(mExoPlayerView!!, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            mFullScreenIcon!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink))
            mFullScreenDialog!!.show()
        }
        try {
            Log.v("LiveTVActivity", "onResume()...")
            // Simulates a tap on the player controls' play button.
            exoresume.callOnClick()
            super.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Captures the window index and content position from the player bound to the view, then
     * releases it. A negative position is stored as 0. The dialog is dismissed, but
     * mExoPlayerFullscreen is left unchanged.
     */
    override fun onPause() {
        super.onPause()
        try {
            Log.v("LiveTVActivity", "onPause()...")
            if (mExoPlayerView!!.player != null) {
                mResumeWindow = mExoPlayerView!!.player!!.currentWindowIndex
                mResumePosition = Math.max(0L, mExoPlayerView!!.player!!.contentPosition)
                mExoPlayerView!!.player!!.release()
            }
            if (mFullScreenDialog != null) mFullScreenDialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the player if the view still holds one, and releases the media session; any
     * exception is only logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            Log.v("LiveTVActivity", "onDestroy()...")
            if (mExoPlayerView!!.player != null) {
                player!!.release()
            }
            mediaSessionCompat?.release()
        } catch (e: Exception) {
            Log.v("LiveTVActivity", e.toString())
        }
    }

    /**
     * Extraction runs on the io scheduler, and results arrive on the main thread, where the views
     * and player are touched.
     */
    fun extractYoutubeUrl(videoId:String){
        Log.d("VidID",videoId)
        pendingExtraction = extractor.extract(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ extraction: YouTubeExtraction ->
                    // Only the streams of the video just extracted are candidates
                    videoStreams.clear()
                    for(stream in extraction.streams){
                        if (stream is Stream.VideoStream){
                            videoStreams.add(stream)
                        }
                    }
                    // Sorted by the library stream type's own natural order.
                    Collections.sort(videoStreams)

                    // Every stream that carries audio overwrites videoUrl, so the last such stream
                    // in sorted order is the one played. If none carries audio, the video is not
                    // available.
                    videoUrl = null
                    for (stream in videoStreams){
                        if (!stream.isVideoOnly){
                            Log.e("Audio&Vid",stream.url)
                            videoUrl=stream.url
                        }
                    }
                    // For example, sorted streams A (video only), B (with audio) and C (with
                    // audio) leave videoUrl as C's URL.
                    if (videoUrl != null) initializePlayer(videoUrl!!) else onError(IllegalStateException("No stream with audio"))
                }) { t: Throwable -> onError(t) }
    }
    /**
     * An extraction failure or a video with no audio stream closes the whole screen instead of
     * returning to the live stream.
     */
    private fun onError(t: Throwable) {
        t.printStackTrace()
        Toast.makeText(this, "Currently Video is not Available...", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * This uses the same "m3u8" test as initExoPlayer, but non-HLS URLs use
     * ProgressiveMediaSource. A new media session replaces the previous one on every call.
     */
    private fun initializePlayer(url: String) {
        Log.e("NowPlaying",url)
        // The old player is released only if the view still holds one. After onPause that
        // reference is a released player, and it is released again.
        if (mExoPlayerView!!.getPlayer() != null) {
            releaseLiveTv()
        }
            player = SimpleExoPlayer.Builder(thisActivity).build()
            val userAgent = Util.getUserAgent(thisActivity, "mediaPlayerSample")
            mediaDataSourceFactory = DefaultDataSourceFactory(thisActivity, userAgent)
            val uri = Uri.parse(url)
                if (url.toUpperCase().contains("M3U8")) {
                    mediaSource = HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri)
                } else {
                    mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri)
                }
                player!!.prepare(mediaSource)
                player!!.playWhenReady = true
                mExoPlayerView!!.setShutterBackgroundColor(Color.TRANSPARENT)
                mExoPlayerView!!.setPlayer(player)
                mExoPlayerView!!.requestFocus()
                player!!.addListener(this)
                // Records the new player's starting volume.
                currentVolume = player!!.volume
        // The previous session is released before a new one is created, and the connector then
        // binds the new player to that session.
        mediaSessionCompat?.release()
        mediaSessionCompat = MediaSessionCompat(this, packageName)
        val mediaSessionConnector = MediaSessionConnector(mediaSessionCompat!!)
        mediaSessionConnector.setPlayer(player,null)
        mediaSessionCompat!!.isActive = true
    }

    /**
     * Switches the UI to video mode before extraction: the spinner shows, the label reads Go Live
     * and the live badge hides.
     */
    override fun onItemClick(v: View, position: Int) {
        progressBar.visibility=View.VISIBLE
        GoTV?.setText("Go Live")
        liveBadge.visibility=View.GONE
        GoTV?.setTextColor(getColor(R.color.bar_background))
            val videoId = Vodlist[position].videoId

            Log.e("LiveTVActivity",videoId)
            // A null videoId skips extraction, so the spinner shown above stays visible.
            if (videoId != null) {
                extractYoutubeUrl(videoId)
            }
    }

}
