/*
 * Shows a child's documents and folders in a grid, where the user can go down into subfolders,
 * step back up and open documents. onCreate reads the arguments and passes them to the view model.
 * It builds the adapter, whose click handler opens a document through the documents flow or hands
 * a folder to the view model. It then registers the observers and starts the first load. The view
 * model keeps a folder stack, and back navigation pops it and reloads the folder on top. A
 * document notification passed in is opened at most once, when the first list arrives, and only if
 * its type is 1.
 */
package eu.soldebex.android.app.children.documents

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.FoldersDocumentModelView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.documents.flow.DocumentsFlowController
import eu.soldebex.android.app.documents.flow.IDocumentsFlow
import eu.soldebex.android.app.entities.DocumentNotificationModel
import org.kodein.di.generic.factory

class ChildFolderDocumentsListFragment : BaseFragment() {

    private lateinit var foldersDocumentsViewModel: ChildFoldersDocumentsListViewModel
    private val viewModelFactory: (Fragment) -> ChildFoldersDocumentsListViewModel by factory()
    private lateinit var foldersDocumentsAdapter: ChildDocumentsAdapter
    private lateinit var documentsFlow: IDocumentsFlow
    private var documentNotificationModel: DocumentNotificationModel? = null
    /**
     * Becomes true on the first delivery of a loaded list, so the notification document is not
     * opened again when later loads deliver new lists (back, refresh, subfolders).
     */
    private var documentIsOpened = false

    // Arguments
    private var folderID = ""
    private var folderName = ""
    private var childId = ""

    override fun getBaseViewModel(): BaseViewModel? {
        return foldersDocumentsViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before anything else, because getBaseViewModel and every later
        // step read it.
        foldersDocumentsViewModel = viewModelFactory.invoke(this)
        documentsFlow = DocumentsFlowController(activity as BaseActivity)
        folderID = arguments?.getString(ARG_FOLDER_ID) ?: ""
        folderName = arguments?.getString(ARG_PARENT_FOLDER_NAME) ?: ""
        documentNotificationModel =
            arguments?.getParcelable(ARG_DOCUMENT_NOTIFICATION)
        childId = arguments?.getString(ARG_CHILD_ID) ?: ""
        foldersDocumentsViewModel.folderID = folderID
        // When a notification is present, its folder name wins; if that name is null the result is
        // an empty string, and the argument's folderName is not used.
        foldersDocumentsViewModel.folderName =
            if (documentNotificationModel != null) documentNotificationModel?.folderName ?: "" else folderName
        foldersDocumentsViewModel.popAllFoldersStack()
        // Any click first hides the empty state; an item whose type is neither "document" nor
        // "folder" does nothing more, and a null document URL is passed as an empty string.
        foldersDocumentsAdapter = ChildDocumentsAdapter(ArrayList<FoldersDocumentModelView>(), {
            showHideEmptyState(false)
            when (it.type) {
                "document" -> {
                    documentsFlow.openDocument(
                        getString(R.string.open_file),
                        it.documentUrl ?: "",
                        it.name
                    )
                }
                "folder" -> {
                    foldersDocumentsViewModel.onItemClicked(it)
                }
            }
        })
        subscribeLoadingVisible(foldersDocumentsViewModel)
        subscribeError(foldersDocumentsViewModel)
        observeLoadingDocumentsAndFolders()
        observeOnFolderOpened()
        // The notification model and child ID are set before start() and the first load, so both
        // calls can see them.
        foldersDocumentsViewModel.documentNotificationDataModel = documentNotificationModel
        foldersDocumentsViewModel.childID = childId
        foldersDocumentsViewModel.start()
        // Only this first load passes the folder name; later loads from back, refresh or folder
        // clicks pass only an ID.
        foldersDocumentsViewModel.loadInstitutionDocuments(folderID, folderName)
    }

    override fun onBackButtonPressed(): Boolean {
        // Example: with only the root on the stack (size 1), the screen is left; with size 3, one
        // entry is popped and the folder now on top (peek) is reloaded. Both paths return true, so
        // the event counts as handled.
        if (foldersDocumentsViewModel.foldersStack.size <= 1) {
            navigateBack()
        } else {
            foldersDocumentsViewModel.popFoldersStack()
            foldersDocumentsViewModel.loadInstitutionDocuments(foldersDocumentsViewModel.foldersStack.peek().folderID)
        }
        return true
    }

    override fun onUpClick(): Boolean {
        navigateBack()
        return true
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.folders_documents_recycler_view).apply {
            // The grid layout gets the item size in pixels, taken from the dimension resource and
            // cut to an Int.
            layoutManager = AutofitGridLayoutManager(
                context,
                resources.getDimension(R.dimen.doc_item_size).toInt()
            )
            adapter = foldersDocumentsAdapter
            isNestedScrollingEnabled = false
        }

        // Tapping the parent folder label acts like the back button; the returned subscription is
        // not kept.
        requireView().findViewById<TextView>(R.id.parent_text_view)
            .clicks()
            .subscribe { onBackButtonPressed() }
    }

    private fun observeLoadingDocumentsAndFolders() {
        foldersDocumentsViewModel.documentsLoadedLiveData.observe(this, Observer {
            // The adapter's data is replaced, not appended to, and refreshList shows the empty
            // state when zero items remain.
            foldersDocumentsAdapter.data.clear()
            foldersDocumentsAdapter.addData(it)
            refreshList()
            if (!documentIsOpened) {
                documentNotificationModel?.let { model ->
                    if (model.type == 1)
                        // The notification's folder name is passed where a clicked item passes its
                        // own name.
                        documentsFlow.openDocument(
                            getString(R.string.open_file),
                            model.documentUrl ?: "",
                            model.folderName ?: ""
                        )
                }
                documentIsOpened = true
            }
        })
    }

    private fun refreshList() {
        showHideEmptyState(foldersDocumentsAdapter.itemCount == 0)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
        // The list is checked again after the error dialog, so the empty state shows if nothing is
        // loaded.
        refreshList()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun showHideEmptyState(show: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.empty_folder_layout).visible(show)
    }

    override fun refresh() {
        super.refresh()
        // The reload uses the view model's currentFolderID, not the folderID argument, so refresh
        // stays in the subfolder that is open.
        foldersDocumentsViewModel.loadInstitutionDocuments(foldersDocumentsViewModel.currentFolderID)
    }

    private fun observeOnFolderOpened() {
        foldersDocumentsViewModel.folderOpenedLiveData.observe(this, Observer {
            // The pair's second value is the parent label text; when it is empty, the path row and
            // parent label are hidden, while the first value always fills the subfolder label.
            requireView().findViewById<RelativeLayout>(R.id.path_layout).visible(it.second.isNotEmpty())
            requireView().findViewById<TextView>(R.id.parent_text_view).visible(it.second.isNotEmpty())
            requireView().findViewById<TextView>(R.id.parent_text_view).text = it.second
            requireView().findViewById<TextView>(R.id.sub_folder_text_view).text = it.first
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_child_folders_documents_list
    }

    private fun navigateBack() {
        (activity as BaseActivity).apply {
            // If the activity has no navigationManager, nothing happens.
            navigationManager?.navigateBackStack(this)
        }
    }

    companion object {
        private const val ARG_FOLDER_ID = "folder_id"
        private const val ARG_PARENT_FOLDER_NAME = "folder_name"
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_DOCUMENT_NOTIFICATION = "arg_document_notification"

        /**
         * A null or missing folderID becomes an empty string in onCreate, because each string
         * argument falls back to "".
         */
        fun newInstance(
            folderID: String? = "", parentFolderName: String = "",
            childID: String = "",
            documentNotificationModel: DocumentNotificationModel? = null
        ) =
            ChildFolderDocumentsListFragment().apply {
                setArgs(
                    ARG_FOLDER_ID to folderID,
                    ARG_PARENT_FOLDER_NAME to parentFolderName,
                    ARG_CHILD_ID to childID,
                    ARG_DOCUMENT_NOTIFICATION to documentNotificationModel
                )
            }
    }
}
