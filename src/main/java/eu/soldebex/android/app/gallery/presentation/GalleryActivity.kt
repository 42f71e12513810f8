/*
 * Shows the media list passed in the intent in a ViewPager, with a video fragment for video items
 * and an image fragment for every other type. The first position and every later page change go
 * through onMediaShown. It updates the counter and, for images when tagging is on, asks
 * GalleryViewModel for the tagged children. That result comes back through
 * loadTaggedChildrenObservable and is stored in taggedChildren, which the tag dialog receives.
 * GalleryActivityViewModel only decides whether the download button shows. Callers build the
 * intent with startIntent.
 */
package eu.soldebex.android.app.gallery.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildTagItemModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.image.presentation.GalleryImageItemFragment
import eu.soldebex.android.app.gallery.image.presentation.GalleryViewModel
import eu.soldebex.android.app.gallery.image.tag.presentation.TagChildrenDialog
import eu.soldebex.android.app.gallery.video.presentation.GalleryVideoItemFragment
import eu.soldebex.android.app.media.MediaOptionSheetDialog

import org.kodein.di.generic.factory

/**
 * Pages through images and videos full screen, starting at the given position. With showTag the
 * children tagged in the shown image are listed and can be changed.
 */
class GalleryActivity : BaseActivity() {

    private val viewModelProvider: (BaseActivity) -> GalleryActivityViewModel by factory()
    private val galleryViewModelProvider: (BaseActivity) -> GalleryViewModel by factory()
    /**
     * Both are assigned in onCreate, so calling getBaseViewModel before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: GalleryActivityViewModel
    private lateinit var galleryViewModel: GalleryViewModel

    private var mediaItems: List<MediaModelView> = emptyList()
    private var showTag = false
    /**
     * Replaced on each load result and handed to TagChildrenDialog. After a page change it still
     * holds the previous image's children until the new load emits.
     */
    private var taggedChildren: MutableList<ChildTagItemModelView> = mutableListOf()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        viewModel = viewModelProvider(this)
        galleryViewModel = galleryViewModelProvider(this)
        // A missing extra gives an empty list, so the pager has no pages and onMediaShown returns
        // early.
        mediaItems = intent.getParcelableArrayListExtra<MediaModelView>(EXTRA_MEDIA_ITEMS).orEmpty()
        showTag = intent.getBooleanExtra(EXTRA_SHOW_TAG, false)

        val pager = findViewById<ViewPager>(R.id.gallery_view_pager)
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older behaviour: neighbouring pages are resumed
        // too, and setUserVisibleHint marks the page that is visible.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount() = mediaItems.size

            override fun getItem(position: Int): Fragment = mediaItems[position].let {
                if (it.fileType == MediaModel.FILE_TYPE_VIDEO) GalleryVideoItemFragment.newInstance(it) else GalleryImageItemFragment.newInstance(it)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onMediaShown(position)
        })

        findViewById<ImageView>(R.id.close_image_view).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.download_image_view).setOnClickListener {
            MediaOptionSheetDialog.newInstance(mediaItems[pager.currentItem]).show(supportFragmentManager, "MediaOptionDialog")
        }
        findViewById<ImageView>(R.id.tag_image_view).setOnClickListener {
            TagChildrenDialog.newInstance(mediaItems[pager.currentItem].id, taggedChildren).show(supportFragmentManager, "TagChildrenDialog")
        }

        // Errors from viewModel are observed here. Errors from galleryViewModel are not.
        observerError(viewModel, this)
        viewModel.canDownloadMediaLiveData.observe(this) { findViewById<ImageView>(R.id.download_image_view).visible(it) }
        // Kept in compositeDisposable, which onDestroy clears.
        addDisposable(galleryViewModel.loadTaggedChildrenObservable.subscribe { children ->
            taggedChildren = children.toMutableList()
            findViewById<TextView>(R.id.tagged_children_text_view).apply {
                text = children.joinToString { it.fullName }
                visible(children.isNotEmpty())
            }
        })
        viewModel.start()
        galleryViewModel.start()

        // Clamps the requested position. With 5 items, 9 becomes 4 and -1 becomes 0. With no items
        // the upper bound is coerceAtLeast(0) = 0, so coerceIn(0, 0) does not throw on an inverted
        // range.
        val position = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, (mediaItems.size - 1).coerceAtLeast(0))
        pager.currentItem = position
        // Selecting item 0 on a fresh pager is no change, so no page-selected callback comes for
        // it. This call handles the first page directly.
        onMediaShown(position)
    }

    private fun onMediaShown(position: Int) {
        val media = mediaItems.getOrNull(position) ?: return
        // Shown 1-based: position 2 of 5 items reads "3/5".
        findViewById<TextView>(R.id.counter_text_view).text = "${position + 1}/${mediaItems.size}"
        // Videos never show the tag button, even when showTag is set.
        val taggable = showTag && media.fileType == MediaModel.FILE_TYPE_IMAGE
        findViewById<ImageView>(R.id.tag_image_view).visible(taggable)
        // Hides the names until a load for this page answers, so the previous image's children are
        // not shown under this one.
        findViewById<TextView>(R.id.tagged_children_text_view).visible(false)
        if (taggable) galleryViewModel.loadTaggedChildren(media.id)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_MEDIA_ITEMS = "media_items"
        private const val EXTRA_POSITION = "position"
        private const val EXTRA_SHOW_TAG = "show_tag"

        /**
         * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
         * type. The position is not checked here; onCreate clamps it.
         */
        fun startIntent(context: Context, mediaItemViewList: List<MediaModelView>, position: Int, showTag: Boolean = false): Intent =
            Intent(context, GalleryActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_MEDIA_ITEMS, ArrayList(mediaItemViewList))
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_SHOW_TAG, showTag)
    }
}
