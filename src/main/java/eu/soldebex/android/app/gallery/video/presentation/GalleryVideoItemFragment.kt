/*
 * Shows one media item's video as a page and plays it through the injected
 * ChildProfileGalleryVideoPlayer. Playback is set up only when the view exists and the page has
 * been marked visible, so whichever of initView and setUserVisibleHint comes second calls
 * attachVideo. attachVideo finds the player and text views, hands the URL to the video player and
 * keeps the listener it returns. Hiding the page, onPause, onStop and onDestroy then use that
 * listener to stop playback and unregister. onDestroyView resets the flags so that a recreated
 * view can attach again.
 */
package eu.soldebex.android.app.gallery.video.presentation

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.gallery.presentation.viewer.video.presentation.ChildProfileGalleryVideoPlayer
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.clearDisposables
import eu.soldebex.android.app.common.presentation.interfaces.disposeAll
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.MediaModelView

import org.kodein.di.generic.instance

/**
 * Fragment wrapper for a Media Item.
 */

class GalleryVideoItemFragment : BaseFragment() {

    private var exoPlayerView: PlayerView? = null

    private var videoTime: TextView? = null

    /**
     * Read from the arguments in onCreate, with an empty MediaModelView as the fallback when none
     * were set, so it is initialised before initView uses it.
     */
    lateinit var mediaItemView: MediaModelView

    /**
     * Together with isViewInitialized and isFragmentVisible, this decides whether initView may
     * attach the video.
     */
    var isVideoAttached: Boolean = false
    var isViewInitialized: Boolean = false
    var listener: Player.EventListener? = null

    var isFragmentVisible: Boolean = false
    private var isLoadingVisible: Boolean = false

    private val videoPlayer: ChildProfileGalleryVideoPlayer by instance()

    companion object {
        val MEDIA_ITEM = "media_item_view"

        fun newInstance(mediaItemView: MediaModelView) =
                GalleryVideoItemFragment().apply {
                    // The item is stored in the fragment arguments under MEDIA_ITEM, and onCreate
                    // reads it back from there.
                    setArgs(
                            MEDIA_ITEM to mediaItemView)
                }

    }

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun getLayoutResId(): Int = R.layout.layout_gallery_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaItemView = arguments?.getParcelable(MEDIA_ITEM) ?: MediaModelView()
    }

    override fun initView(view: View) {
        super.initView(view)
        isViewInitialized = true
        if (!isVideoAttached && isFragmentVisible) {
            attachVideo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewInitialized = false
        isVideoAttached = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only a true hint is recorded in isFragmentVisible. The false branch instead stops the
        // player and unregisters the listener.
        if (isVisibleToUser) {
            isFragmentVisible = isVisibleToUser
            if (isViewInitialized) {
                attachVideo()
            }
        } else {
            exoPlayerView?.player?.stop()
            listener?.let { exoPlayerView?.player?.removeListener(it) }
        }
    }

    var attachVideo = {
        isVideoAttached = true
        exoPlayerView = view?.findViewById(R.id.exo_player_view)
        videoTime = view?.findViewById(R.id.video_time)
        listener = videoPlayer.loadVideo(mediaItemView.url, exoPlayerView, true) {
            // Progress text from the player's callback is written only when video_time was found
            // and the player reports that it is playing.
            if (videoTime != null && videoPlayer.isPlaying) {
                view!!.findViewById<TextView>(R.id.video_time).text = it
            }
        }
        view!!.findViewById<TextView>(R.id.video_name).text = mediaItemView.name

    }

    override fun onPause() {
        super.onPause()
        clearDisposables()
        Log.e("onPause", "isPlaying: ${videoPlayer.isPlaying}")
        exoPlayerView?.player?.stop()
        listener?.let { exoPlayerView?.player?.removeListener(it) }
    }

    override fun onStop() {
        super.onStop()
        clearDisposables()
        Log.e("onPause", "isPlaying: ${videoPlayer.isPlaying}")
        exoPlayerView?.player?.stop()
        listener?.let { exoPlayerView?.player?.removeListener(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause and onStop only clear the disposables, while onDestroy disposes all of them.
        disposeAll()
        Log.e("onDestroy", "isPlaying: ${videoPlayer.isPlaying}")
        exoPlayerView?.player?.stop()
        listener?.let { exoPlayerView?.player?.removeListener(it) }
    }
}
