/*
 * Stand-in for ExoPlayer's mediasession extension, which is not served at 2.14.2: publishes the
 * player's playback state on the session and turns the session's play, pause and stop into calls
 * on the player.
 */
package com.google.android.exoplayer2.ext.mediasession

import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player

@Suppress("DEPRECATION")
class MediaSessionConnector(val mediaSession: MediaSessionCompat) {

    private var player: Player? = null
    private val listener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) = publish()

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = publish()
    }

    /** The preparer is not used: the app prepares its players itself. */
    fun setPlayer(player: Player?, playbackPreparer: Any?) {
        this.player?.removeListener(listener)
        this.player = player
        player?.addListener(listener)
        mediaSession.setCallback(player?.let {
            object : MediaSessionCompat.Callback() {
                override fun onPlay() {
                    // This only sets playWhenReady, while the library's connector also prepares an
                    // idle player and rewinds an ended one before playing.
                    it.playWhenReady = true
                }

                override fun onPause() {
                    it.playWhenReady = false
                }

                override fun onStop() {
                    it.stop()
                }
            }
        })
        publish()
    }

    private fun publish() {
        val player = player ?: return
        val state = when (player.playbackState) {
            Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            Player.STATE_READY -> if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_NONE
        }
        // Only play, pause and stop are offered here, while the library's connector also offers
        // seeking.
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP)
                .setState(state, player.currentPosition, if (state == PlaybackStateCompat.STATE_PLAYING) 1f else 0f)
                .build())
    }
}
