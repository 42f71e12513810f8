/*
 * Shows a paged grid of one child's documents and folders. onCreate reads the child ID and an
 * optional notification from the arguments, builds the view model, registers the observers and
 * starts the view model. initView builds the adapter and grid and requests a page, and onScroll
 * requests further pages. The isLoading and canLoadMore flags, updated by the observers, decide
 * whether paging may go on. When a notification was passed, it is acted on each time a full list
 * is delivered, either directly or after a check on whether the document is shared.
 */
package eu.soldebex.android.app.children.documents

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.documents.flow.DocumentsFlowController
import eu.soldebex.android.app.documents.flow.IDocumentsFlow
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.core.domain.log.logDebug

import org.jetbrains.anko.dimen
import org.kodein.di.Factory
import org.kodein.di.TT

class ChildDocumentsFragment : BaseFragment() {

    companion object {
        private const val ARG_CHILD_ID = "arg_child_id"
        private const val ARG_DOCUMENT_NOTIFICATION = "arg_document_notification"

        /**
         * Both values go into the arguments bundle. With a null notification,
         * observeOnFoldersLoaded and observeOnDocumentIsShared navigate nowhere on their own.
         */
        fun newInstance(
                childID: String,
                documentNotificationModel: DocumentNotificationModel? = null
        ): ChildDocumentsFragment =
            ChildDocumentsFragment()
                .apply {
                    setArgs(
                        ARG_CHILD_ID to childID,
                        ARG_DOCUMENT_NOTIFICATION to documentNotificationModel
                    )
                }
    }

    /**
     * Kodein factory that takes a BaseFragment and returns a ChildDocumentsViewModel. The two TT
     * tokens give the argument and result types, and the null tag picks the untagged binding.
     */
    private val viewModelFactory: (BaseFragment) -> ChildDocumentsViewModel by Factory(
        TT(ChildDocumentsFragmentBaseType()),
        TT(ChildDocumentsFragmentViewModelType()),
        null
    )
    private lateinit var documentsViewModel: ChildDocumentsViewModel
    private lateinit var documentsFlowController: IDocumentsFlow
    private var childID: String = ""
    private lateinit var childDocumentsAdapter: ChildDocumentsAdapter
    /**
     * Starts true so that scrolling cannot request a page before the first delivery. Each observer
     * delivery resets it to false.
     */
    private var isLoading: Boolean = true
    /**
     * Mirrors canLoadMoreLiveData; once it is false, onScroll stops requesting pages.
     */
    private var canLoadMore: Boolean = true
    private var documentNotificationModel: DocumentNotificationModel? = null

    override fun getBaseViewModel(): BaseViewModel = documentsViewModel

    override fun initView(view: View) {
        // Documents open by URL, or by an empty string when there is none. Folders open a nested
        // list for this child. Any other type is ignored.
        childDocumentsAdapter = ChildDocumentsAdapter(ArrayList()) {
            when (it.type) {
                "document" -> documentsFlowController.openDocument(
                    getString(R.string.open_file),
                    it.documentUrl ?: "",
                    it.name
                )
                "folder" -> documentsFlowController.openChildFolderList(
                    it.id,
                    it.name,
                    childID
                )
            }
        }

        if (isTablet()) {
            // Request enough items per page to fill the visible grid
            val docSize = requireActivity().dimen(R.dimen.doc_item_size)
            val availableHeight = getScreenHeight(requireActivity().dimen(R.dimen.child_profile_header_height))
            val availableWidth = getScreenWidth()

            // Integer division rounds down. For example, a 1200 px width and 200 px items give 6
            // columns, and an 800 px height gives 4 rows, so perPage becomes 24. Non-tablets keep
            // the view model's own page size.
            val columnCount = availableWidth / docSize
            val rowCount = availableHeight / docSize

            documentsViewModel.perPage = rowCount * columnCount
        }

        with(requireView().findViewById<RecyclerView>(R.id.documents_recycler_view)) {
            layoutManager = AutofitGridLayoutManager(
                context,
                context.resources.getDimension(R.dimen.doc_item_size).toInt()
            )
            adapter = childDocumentsAdapter
        }

        documentsViewModel.loadChildDocuments()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created first because the observers below subscribe to its LiveData and initView reads
        // and sets it.
        documentsViewModel = viewModelFactory(this)
        documentsFlowController = DocumentsFlowController(activity as BaseActivity)
        childID = arguments?.getString(ARG_CHILD_ID) ?: ""
        documentNotificationModel = arguments?.getParcelable(ARG_DOCUMENT_NOTIFICATION)

        // Assigned before start() so the view model holds the child ID from that call onward.
        documentsViewModel.childID = childID

        observeOnFoldersLoaded()
        observeOnMoreFoldersLoaded()
        observeToLoadMoreEnabled()
        observeOnDocumentIsShared()
        observeLoadingVisible(documentsViewModel, this)
        observerError(documentsViewModel, this)

        documentsViewModel.start()
    }

    override fun onScroll(dx: Int, dy: Int) {
        logDebug(this, "onScroll: $dx, $dy")
        val layoutManager = (requireView().findViewById<RecyclerView>(R.id.documents_recycler_view)
            .layoutManager as GridLayoutManager)
        // Only downward scrolls are checked, since only they can reach the end of the list.
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading && canLoadMore) {
                // True once the last item is on screen. For example, with 24 items, first visible
                // position 16 and 8 visible children, 16 + 8 >= 24.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                    // nothing is laid out, so no request is made then.
                    if (pastVisibleItems >= 0) {
                        // Set before the request so that later scroll events cannot start a second
                        // load until an observer clears the flag.
                        isLoading = true
                        documentsViewModel.loadChildDocuments()
                    }
                }
            }
        }
    }

    private fun observeOnFoldersLoaded() {
        documentsViewModel.documentsLoadedLiveData.observe(this, Observer {
            isLoading = false
            // Replaces the adapter's whole list, unlike addData, which is used for later pages.
            childDocumentsAdapter.setNewData(it)

            // Runs on every emission while a notification is held. Type 1 asks the view model
            // whether the document is shared; any other type opens the notification's folder
            // directly.
            documentNotificationModel?.let {
                if (it.type == 1) {
                    documentsViewModel.checkIfDocumentIsShared(it.documentID ?: "")
                } else {
                    openDocumentsList(it)
                }
            }
        })
    }

    /**
     * Missing folder or child fields fall back to empty strings, and the notification itself is
     * passed on to the folder list.
     */
    private fun openDocumentsList(documentNotificationModel: DocumentNotificationModel) {
        documentsFlowController.openChildFolderList(
            documentNotificationModel.folderID ?: "",
            documentNotificationModel.folderName ?: "",
            documentNotificationModel.childId ?: "",
            documentNotificationModel
        )
    }

    private fun observeOnMoreFoldersLoaded() {
        documentsViewModel.moreDocumentsLoadedLiveData.observe(this, Observer {
            isLoading = false
            // Appends the new page after the items already shown.
            childDocumentsAdapter.addData(
                it
            )
        })
    }

    private fun observeToLoadMoreEnabled() {
        documentsViewModel.canLoadMoreLiveData.observe(this, Observer {
            canLoadMore = it
        })
    }

    private fun observeOnDocumentIsShared() {
        documentsViewModel.documentIsSharedLiveData.observe(this, Observer {
            // A false result does nothing. When showInsideFolder is true the folder list opens;
            // when it is false or null, the document opens by URL with folderName as its title.
            if (it) {
                documentNotificationModel?.let { documentNotificationModel ->
                    if (documentNotificationModel.showInsideFolder == true) {
                        openDocumentsList(documentNotificationModel)
                    } else {
                        documentsFlowController.openDocument(
                            getString(R.string.open_file),
                            documentNotificationModel.documentUrl ?: "",
                            documentNotificationModel.folderName ?: ""
                        )
                    }
                }
            }
        })
    }

    /**
     * Besides the base behaviour, it also toggles the layout's own LoadingIndicatorView.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(
            visible
        )
    }

    /**
     * After the base handling, the message is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    override fun getLayoutResId() = R.layout.fragment_child_documents
}
