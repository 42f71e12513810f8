/*
 * Plays a gallery video from a URL into an ExoPlayer PlayerView and reports its formatted
 * duration. The track selector, bandwidth meter and data source factory are built once per
 * instance and shared by every player that loadVideo creates. Only the latest player is kept in
 * currentPlayer, so the next call can release it. The listener attached to each player updates the
 * shared isPlaying flag as the playback state changes, and on each READY state it formats the
 * duration through DateFormatter for the caller's callback.
 */
package eu.soldebex.android.app.children.gallery.presentation.viewer.video.presentation

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.android.app.R

class ChildProfileGalleryVideoPlayer(
        var app: Application,
        var dateFormatter: DateFormatter) {

    /**
     * BUFFERING and READY set this to true, and ENDED and IDLE set it to false. A player that is
     * paused in READY therefore still reads true.
     */
    var isPlaying = false
    private val mainHandler = Handler()
    private val bandwidthMeter = DefaultBandwidthMeter()
    private val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
    /**
     * Built with the application context and an adaptive track selection factory, and handed to
     * every player built below.
     */
    private val trackSelector = DefaultTrackSelector(app.applicationContext, videoTrackSelectionFactory)
    private var currentPlayer: SimpleExoPlayer? = null
    /**
     * The user agent string comes from the app_name resource. The bandwidth meter is passed as the
     * transfer listener, so data read through this factory feeds the same meter the players use.
     */
    private val dataSourceFactory = DefaultDataSourceFactory(app.applicationContext,
            Util.getUserAgent(app.applicationContext, app.applicationContext.resources.getString(R.string.app_name)), bandwidthMeter)

    /**
     * Each call releases the previous player, builds a new one, attaches the listener and returns it. The player is reachable
     * only through the view, so callers that pass a null view get no handle to it.
     */
    fun loadVideo(url: String, exoPlayerView: PlayerView?, playWhenReady: Boolean, onDurationReady: (String) -> Unit): Player.EventListener {
        // On the first call nothing is held, so nothing is released; on later calls the old player
        // is released before the new one is built.
        currentPlayer?.release()
        val player = SimpleExoPlayer.Builder(app.applicationContext)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter)
                .build()
        currentPlayer = player
        val videoUri = Uri.parse(url)
        // A progressive source reads the URL as a single media file rather than as an adaptive
        // streaming manifest.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri))

        // Without a view the player is still prepared and started, but nothing renders it, and the
        // only trace is this log line.
        if (exoPlayerView != null) {
            exoPlayerView.player = player
        } else {
            Log.e("exoPlayerView", "is Null")
        }

        player.setMediaSource(videoSource)
        player.prepare()
        // Set after prepare, this decides whether playback starts on its own once enough media is
        // buffered.
        player.playWhenReady = playWhenReady

        val exoPlayerListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> isPlaying = true
                    Player.STATE_ENDED -> isPlaying = false
                    Player.STATE_IDLE -> isPlaying = false
                    Player.STATE_READY -> {
                        isPlaying = true
                        // READY is reached again after buffering or seeking, so the callback can
                        // fire several times for one video. player.duration is in milliseconds.
                        onDurationReady(dateFormatter.formatDurationTime(player.duration))
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // To-Do Nothing For Now
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                // To-Do Nothing For Now
            }

            override fun onSeekProcessed() {
                // To-Do Nothing For Now
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                // To-Do Nothing For Now
            }

            override fun onPositionDiscontinuity(reason: Int) {
                // To-Do Nothing For Now
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                // To-Do Nothing For Now
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                // To-Do Nothing For Now
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                // To-Do Nothing For Now
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                // To-Do Nothing For Now
            }

        }
        // The listener is registered only on this player, and the same instance is returned to the
        // caller.
        player.addListener(exoPlayerListener)

        return exoPlayerListener
    }
}
