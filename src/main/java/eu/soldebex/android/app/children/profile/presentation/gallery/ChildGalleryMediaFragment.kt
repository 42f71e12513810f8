/*
 * Shows a child's media as a paged grid and passes taps and download requests on to
 * ChildGalleryFlow. onCreate reads the child and institution IDs from the arguments, hands them to
 * the view model, subscribes to its LiveData and then calls start(). initView creates the adapter
 * once, connects the adapter's load-more callback to loadChildMedia() and asks for media. The
 * observers replace the list, append a further page, stop paging or toggle downloads in the
 * adapter.
 */
package eu.soldebex.android.app.children.profile.presentation.gallery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.profile.presentation.ChildGalleryMediaViewModel
import eu.soldebex.android.app.children.profile.presentation.gallery.flow.ChildGalleryFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.MediaModelView
import org.kodein.di.generic.factory

class ChildGalleryMediaFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> ChildGalleryMediaViewModel by factory<Fragment, ChildGalleryMediaViewModel>()
    private val flowProvider: (BaseActivity) -> ChildGalleryFlow by factory<BaseActivity, ChildGalleryFlow>()

    private lateinit var childGalleryMediaAdapter: ChildGalleryMediaAdapter
    private lateinit var childGalleryMediaViewModel: ChildGalleryMediaViewModel
    private lateinit var flow: ChildGalleryFlow
    private var childID: String = ""
    private var institutionID: String = ""

    override fun getBaseViewModel(): BaseViewModel = childGalleryMediaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childGalleryMediaViewModel = viewModelProvider(this)

        // The cast to non-null String throws if an argument is missing, so the fragment has to be
        // built through newInstance.
        childID = arguments?.getString(ARG_CHILD_ID) as String
        institutionID = arguments?.getString(ARG_INSTITUTION_ID) as String

        childGalleryMediaViewModel.childID = childID
        childGalleryMediaViewModel.institutionID = institutionID

        flow = flowProvider(activity as BaseActivity)

        // The fragment, not its view, is the lifecycle owner here, so each observer stays
        // registered until the fragment itself is destroyed. LiveData only delivers once the owner
        // is started, which comes after initView has created the adapter these observers use.
        observeToShowMediaItems()
        observeToShowMoreMediaItems()
        observeToEndLoadMore()
        observeCanDownloadSettingsLiveData()

        childGalleryMediaViewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The adapter outlives the view, so a recreated view keeps the items and state already shown.
        if (!::childGalleryMediaAdapter.isInitialized) {
            childGalleryMediaAdapter = ChildGalleryMediaAdapter(emptyList(), { position ->
                onItemSelected(position)
            }) { mediaModel ->
                onDownloadMedia(mediaModel)
            }
        }
        // This is set again on every initView because each new view has a new RecyclerView to
        // watch.
        childGalleryMediaAdapter.setOnLoadMoreListener({
            childGalleryMediaViewModel.loadChildMedia()
        }, this.view!!.findViewById(R.id.media_recycler_view))
        childGalleryMediaAdapter.setLoadMoreView(LoadingMoreIndicatorView())

        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.media_recycler_view)
        recyclerView.apply {
            // getDimension returns pixels as a float, so a width of 120.7 px becomes 120.
            val mediaItemWidth = context.resources.getDimension(R.dimen.child_media_width).toInt()
            layoutManager = AutofitGridLayoutManager(context, mediaItemWidth)
            adapter = childGalleryMediaAdapter
        }

        // This runs on every view creation, so a recreated view also asks for media again, on top
        // of start() in onCreate.
        childGalleryMediaViewModel.loadChildMedia()
    }

    private fun observeToShowMediaItems() {
        childGalleryMediaViewModel.mediaItemsLiveData.observe(this, { mediaModelList ->
            childGalleryMediaAdapter.setNewData(mediaModelList)
        })
    }

    private fun observeToShowMoreMediaItems() {
        childGalleryMediaViewModel.moreMediaItemsLiveData.observe(this, { mediaModelList ->
            childGalleryMediaAdapter.addData(mediaModelList)
            // The adapter is told the page finished only after the items are appended, so a
            // following load-more works with the grown list.
            childGalleryMediaAdapter.loadMoreComplete()
        })
    }

    private fun observeToEndLoadMore() {
        childGalleryMediaViewModel.loadMoreEndLiveData.observe(this, { isEnd ->
            if (isEnd) {
                childGalleryMediaAdapter.loadMoreEnd()
            }
        })
    }

    private fun observeCanDownloadSettingsLiveData() {
        childGalleryMediaViewModel.canDownloadMediaLiveData.observe(this, { canDownloadMedia ->
            childGalleryMediaAdapter.setCanDownloadMedia(canDownloadMedia)
        })
    }

    private fun onItemSelected(itemPosition: Int) {
        // The whole loaded list goes along with the tapped index, so the gallery can move through
        // every item loaded so far.
        val mediaList = childGalleryMediaAdapter.data
        flow.showGalleryView(mediaList, itemPosition)
    }

    private fun onDownloadMedia(mediaModel: MediaModelView) {
        flow.showMediaOptionSheet(mediaModel)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_child_gallery_media

    companion object {
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_INSTITUTION_ID = "institution_id"

        /**
         * The keys stored here are the ones onCreate reads back, so both IDs are always present
         * for that non-null cast.
         */
        fun newInstance(childID: String, institutionID: String): ChildGalleryMediaFragment =
                ChildGalleryMediaFragment().apply {
                    setArgs(
                            ARG_CHILD_ID to childID,
                            ARG_INSTITUTION_ID to institutionID
                    )
                }
    }
}
