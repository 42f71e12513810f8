/*
 * Shows a child's documents as a paged grid and sends taps to the gallery flow. onCreate builds
 * the view model and the flow, passes the child and institution IDs, registers the LiveData
 * observers and starts the view model. initView then builds the adapter and the RecyclerView and
 * requests documents. The first page replaces the adapter data, and later pages are appended. An
 * end signal stops further paging.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.gallery.presentation.viewer.flow.ChildProfileGalleryFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.MediaModelView

import org.kodein.di.generic.factory

class ChildGalleryDocumentsFragment : BaseFragment() {

    /**
     * Valid only after onCreate, because it returns the lateinit view model.
     */
    override fun getBaseViewModel(): BaseViewModel = childGalleryDocumentsViewModel

    private lateinit var childGalleryDocumentsViewModel: ChildGalleryDocumentsViewModel
    private lateinit var childGalleryFlow: ChildProfileGalleryFlow

    private lateinit var documentsGridAdapter: ChildDocumentsGridAdapter

    /**
     * Kodein factories, each called once in onCreate with its owner argument.
     */
    private val viewModelProvider: (Fragment) -> ChildGalleryDocumentsViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildProfileGalleryFlow by factory()

    private var childID: String = ""
    private var institutionID: String = ""

    override fun getLayoutResId(): Int = R.layout.fragment_child_docs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childGalleryDocumentsViewModel = viewModelProvider(this)
        // The hosting activity must be a BaseActivity, or this cast throws.
        childGalleryFlow = flowProvider(activity as BaseActivity)
        // Only newInstance sets both arguments. If either is missing, the cast of null to String
        // throws.
        childID = arguments?.getString(ARG_CHILD_ID) as String
        institutionID = arguments?.getString(ARG_INSTITUTION_ID) as String
        childGalleryDocumentsViewModel.childID = childID
        childGalleryDocumentsViewModel.institutionID = institutionID

        observeCanDownloadMedia()
        observeToShowDocsItems()
        observeToShowMoreMediaItems()
        observeToEndLoadMore()

        childGalleryDocumentsViewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        // When the view is rebuilt while the fragment lives on, a copy of the documents already
        // shown seeds the new adapter, so the grid doesn't start empty.
        val shownDocs: List<MediaModelView> =
            if (::documentsGridAdapter.isInitialized) documentsGridAdapter.data.toMutableList() else listOf()
        documentsGridAdapter = ChildDocumentsGridAdapter(
            shownDocs, ::onItemSelected, childGalleryDocumentsViewModel.canDownloadMedia,
            { childGalleryFlow.showMediaOption(it) }
        )

        with(documentsGridAdapter) {
            // Requests the next page through loadChildDocs each time the adapter, bound to this
            // recycler view, reaches its load-more point.
            setOnLoadMoreListener({
                childGalleryDocumentsViewModel.loadChildDocs()
            }, requireView().findViewById(R.id.media_recycler_view))
            setLoadMoreView(LoadingMoreIndicatorView())
        }

        with(requireView().findViewById<RecyclerView>(R.id.media_recycler_view)) {
            // The item width comes from a dimension resource in pixels, truncated to Int.
            layoutManager = AutofitGridLayoutManager(
                context, context.resources.getDimension(R.dimen.child_media_width).toInt()
            )
            adapter = documentsGridAdapter
        }

        // On first creation this is the first page request. Its result arrives through
        // mediaItemsLiveData, which replaces the adapter data; a recreated view keeps the shown
        // pages and appends the next one.
        childGalleryDocumentsViewModel.loadChildDocs()
    }

    private fun observeToShowDocsItems() {
        // These observers use the fragment as their owner, so they are registered once in
        // onCreate. They still reach the current documentsGridAdapter field after initView
        // replaces it.
        childGalleryDocumentsViewModel.mediaItemsLiveData.observe(this, Observer {
            documentsGridAdapter.setNewData(it)
        })
    }

    private fun observeToShowMoreMediaItems() {
        childGalleryDocumentsViewModel.moreMediaItemsLiveData.observe(this, Observer<List<MediaModelView>>{ media ->
            documentsGridAdapter.addData(media)
            // Clears the loading state, so the next scroll to the end can request another page.
            documentsGridAdapter.loadMoreComplete()
        })
    }

    private fun observeToEndLoadMore() {
        childGalleryDocumentsViewModel.loadMoreEndLiveData.observe(this, Observer {
            // A false value leaves paging enabled.
            if (it) {
                documentsGridAdapter.loadMoreEnd()
            }
        })
    }

    private fun onItemSelected(media: MediaModelView) {
        val title = getString(R.string.open_file)
        childGalleryFlow.showDocumentViewer(media, title)
    }

    private fun observeCanDownloadMedia() {
        childGalleryDocumentsViewModel.canDownloadMediaLiveData.observe(this, Observer {
            // Later permission changes override the value the adapter was built with.
            documentsGridAdapter.canDownloadMedia = it
        })
    }

    companion object {

        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_INSTITUTION_ID = "institution_id"

        /**
         * Packs both IDs into the arguments that onCreate reads back.
         */
        fun newInstance(childID: String, institutionID: String) =
            ChildGalleryDocumentsFragment().apply {
                setArgs(ARG_CHILD_ID to childID, ARG_INSTITUTION_ID to institutionID)
            }
    }
}
