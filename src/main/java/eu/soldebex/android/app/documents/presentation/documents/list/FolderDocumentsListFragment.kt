/*
 * Shows the folders and documents of one place in a recycler list, and routes every load, delete,
 * rename, share and download through a view model and a documents flow. onCreate builds the view
 * model, the flow and the adapter, and wires each adapter callback to a view model or flow call.
 * It then subscribes to the view model's live data and finally starts loading the home directory.
 * initView later attaches the adapter to the recycler. The observers refill the adapter, toggle
 * the empty state, the shared-with-me card and the recycler's bottom margin, or show confirm and
 * error dialogs. The adapter's backing list is shared state, because the view model reads it
 * through getData for select-all, check changes and multi-sharing.
 */
package eu.soldebex.android.app.documents.presentation.documents.list

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.MediaModel
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.ErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.extensions.toPx
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.documents.flow.DocumentsFlowController
import eu.soldebex.android.app.documents.flow.IDocumentsFlow
import eu.soldebex.android.app.documents.share.SharedDocumentsSelectedWrapperModel
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class FolderDocumentsListFragment : BaseFragment() {

    /**
     * Injected by Kodein and handed to the adapter, which formats item dates with it.
     */
    private val dateFormatter: DateFormatter by instance()
    /**
     * A Kodein factory that takes the fragment and is invoked exactly once, in onCreate.
     */
    private val viewModelFactory: (Fragment) -> FoldersDocumentsListViewModel by factory()
    /**
     * Created in onCreate, so initView and every observer depend on onCreate having run first.
     */
    private lateinit var foldersDocumentsAdapter: FoldersDocumentsAdapter
    private lateinit var documentsFlow: IDocumentsFlow
    /**
     * Assigned in onCreate; reading it before then, including through getBaseViewModel, throws
     * because it is lateinit.
     */
    lateinit var foldersDocumentsViewModel: FoldersDocumentsListViewModel
    /**
     * Reassigned each time the loading indicator turns visible, and hidden again when the
     * indicator turns off.
     */
    private lateinit var recyclerLoadingScreen: RecyclerViewSkeletonScreen

    override fun getBaseViewModel(): BaseViewModel? = foldersDocumentsViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_folders_documents_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model must exist before the adapter below is built, because the adapter reads
        // canDownloadSetting from it.
        foldersDocumentsViewModel = viewModelFactory.invoke(this)
        // The cast requires the host activity to be a BaseActivity; any other host makes it throw
        // ClassCastException.
        documentsFlow = DocumentsFlowController(activity as BaseActivity)

        // The adapter starts with an empty list, which the documents observer clears and refills.
        // Items whose type is neither "document" nor "folder" are ignored by both the click and
        // the rename branches.
        foldersDocumentsAdapter = FoldersDocumentsAdapter(
                ArrayList(),
                context!!,
                dateFormatter,
                onItemClick = {
                    // hide empty state & set bottom margin of recycler
                    showHideEmptyState(false)
                    setRecyclerBottomMargin(false)
                    // open document or folder according to item type
                    when (it.type) {
                        "document" -> {
                            // Documents open through the flow, not inside this list; a null
                            // documentUrl is passed as an empty string.
                            documentsFlow.openDocument(
                                    openFileTitle = getString(R.string.open_file),
                                    documentUrl = it.documentUrl ?: "",
                                    documentName = it.name
                            )

                        }
                        "folder" -> {
                            // The shared-with-me card and my files label are hidden before the
                            // view model loads the clicked folder's contents.
                            showHideFilesContainers(show = false)
                            foldersDocumentsViewModel.onItemClicked(it)
                        }
                    }
                },
                onMove = {
                    // move folder or document
                    foldersDocumentsViewModel.moveFolderOrDocument(it)
                },
                onRename = {
                    when (it.type) {
                        "document" -> {
                            // edit document name
                            renameDocument(it.id, it.name, foldersDocumentsViewModel.currentFolderID)
                        }
                        "folder" -> {
                            // edit folder name
                            renameFolder(it.id, it.name, foldersDocumentsViewModel.currentFolderID)
                        }
                    }
                },
                onDelete = { item, _ ->
                    foldersDocumentsViewModel.deleteFolderOrDocument(item)
                },
                onShare = {
                    shareSingleDocument(it)
                },
                onCheck = {
                    foldersDocumentsViewModel.onCheckChanged(foldersDocumentsAdapter.getData())
                },
                onSharePermissionNotGranted = {
                    foldersDocumentsViewModel.onSharePermissionNotGranted(it)
                },
                canDownloadSetting = foldersDocumentsViewModel.canDownloadSetting,
                onDownload = onDownload@{
                    // The download goes through a storage permission request first; see
                    // onDownloadClicked.
                    onDownloadClicked(it)
                }
        )
        // Every observer below uses this fragment as its lifecycle owner, so callbacks only arrive
        // while the fragment is at least started.
        subscribeLoadingVisible(foldersDocumentsViewModel)
        subscribeError(foldersDocumentsViewModel)
        // observe loaded documents and folders
        observeLoadingDocumentsAndFolders()
        // observe delete confirmations of documents and folders and delete success
        observeDeleteDocumentConfirmation()
        // Both confirmation streams carry a pair: first is the dialog message and second is the id
        // to delete.
        observeDeleteFolderConfirmation()
        observeDeleteSuccess()
        // observe whether items can be selected for sharing
        observeShowSelectAll()
        // observe share button status and adjust recycler margin
        observeShowShareBtn()
        // observe show shared with me list
        observeShowSharedWithMe()
        // observe select un select all items button
        observeUnSelectAllItems()
        // subscribe to view model to share document(s)
        observeShareAllSelectedFiles()
        // share permission was not granted, show error
        observeSharePermissionNotGranted()
        // observe is download button visible
        observeCanDownloadMediaSettingLiveData()

        // load folder and documents
        foldersDocumentsViewModel.start()
        // Loading starts only after every observer above is attached.
        foldersDocumentsViewModel.loadHomeDirectory()

    }

    /**
     * Does nothing while detached from an activity. If the storage permission is denied, nothing
     * is downloaded and nothing is shown. If it is granted, the document's url (empty when null)
     * and name are passed on as a document file.
     */
    private fun onDownloadClicked(document: FoldersDocumentModelView) {
        val activity = activity
        if (activity != null) {
            val permissions = RxPermissions(activity)
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            foldersDocumentsViewModel.downloadFile(
                                    downloadUrl = document.documentUrl ?: "",
                                    mediaType = MediaModel.FILE_TYPE_DOCUMENT,
                                    fileName = document.name)
                        }
                    }
        }
    }

    /**
     * true shows the shared-with-me card and the my files label, and false hides them.
     */
    private fun observeShowSharedWithMe() {
        foldersDocumentsViewModel.showSharedWithMeLiveData
                .observe(this, Observer { showHideFilesContainers(it) })
    }

    /**
     * Forwards the selected flag to the adapter, which checks or unchecks every row.
     */
    private fun observeUnSelectAllItems() {
        foldersDocumentsViewModel.selectUnSelectLiveData
                .observe(this, Observer { selected -> foldersDocumentsAdapter.selectUnSelectItems(selected) })
    }

    /**
     * The emitted value itself is ignored; the view model picks the selected items out of the
     * adapter's current list.
     */
    private fun observeShareAllSelectedFiles() {
        foldersDocumentsViewModel.shareAllFilesLiveData
                .observe(this, Observer { shareMultiFiles(foldersDocumentsAdapter.getData()) })
    }

    /**
     * Needs the adapter built in onCreate; the recycler layout is chosen from the isTablet
     * resource flag.
     */
    override fun initView(view: View) {
        super.initView(view)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.folders_documents_recycler_view)
        // Phones get a vertical list, while tablets get a grid whose column count comes from
        // R.integer.document_span_count.
        recyclerView.layoutManager = if (!recyclerView.resources.getBoolean(R.bool.isTablet)) {
            recyclerView.verticalLayoutManager()
        } else {
            GridLayoutManager(recyclerView.context, recyclerView.resources.getInteger(R.integer.document_span_count))
        }
        recyclerView.adapter = foldersDocumentsAdapter
        recyclerView.isNestedScrollingEnabled = false

        // The order matters: the parent is notified first, then the containers are hidden, then
        // the shared-with-me documents are loaded.
        requireView().findViewById<View>(R.id.shared_with_me_card_container).setOnClickListener {
            // notify parent about shared with me
            foldersDocumentsViewModel.notifyParentToShowHideShareDocumentsView()
            // hide shared with me card and my files container
            showHideFilesContainers(show = false)
            // load shared with me docs
            foldersDocumentsViewModel.loadSharedWithMeDocuments()
        }

    }

    /**
     * The my files label is only toggled on phones; on tablets it is left untouched.
     */
    private fun showHideFilesContainers(show: Boolean) {
        // set shared with me visibility state
        requireView().findViewById<View>(R.id.shared_with_me_card_container).visible(show)
        // set my files label visibility state
        if (!resources.getBoolean(R.bool.isTablet)) {
            requireView().findViewById<RelativeLayout>(R.id.my_files_relative_layout)
                    .visible(show)
        }
    }

    /**
     * Replaces the adapter's contents in place, so the list the view model reads stays the same
     * object. canSelectAll sees the new items, then refreshList syncs the empty state; an empty
     * result gives itemCount 0, which shows the empty layout.
     */
    private fun observeLoadingDocumentsAndFolders() {
        foldersDocumentsViewModel.documentsLoadedLiveData
                .observe(this, Observer {
                    foldersDocumentsAdapter.getData().clear()
                    foldersDocumentsAdapter.addData(it)
                    // check if select all should be shown and notify it's observer if necessary
                    foldersDocumentsViewModel.canSelectAll(foldersDocumentsAdapter.getData())
                    // handle show hide empty state
                    refreshList()
                })
    }

    /**
     * Deletion only happens when the user confirms; the lambda passes the folder id from the
     * pair's second value.
     */
    private fun observeDeleteFolderConfirmation() {
        foldersDocumentsViewModel.deleteFolderConfirmationLiveData
                .observe(this, Observer {
                    ConfirmDialog.newInstance(it.first, {
                        foldersDocumentsViewModel.deleteFolder(folderID = it.second)
                    }).show(childFragmentManager, "confirm_dialog")
                })
    }

    /**
     * The view model supplies the message text, which is shown in an error dialog.
     */
    private fun observeSharePermissionNotGranted() {
        foldersDocumentsViewModel.showSharePermissionNotGrantedLiveData
                .observe(this, Observer { message ->
                    ErrorDialog(message)
                            .show(childFragmentManager, "error_dialog")
                })
    }

    /**
     * Same pattern as folder deletion, with the document id taken from the pair's second value.
     */
    private fun observeDeleteDocumentConfirmation() {
        foldersDocumentsViewModel.deleteDocumentConfirmationLiveData
                .observe(this, Observer {
                    ConfirmDialog.newInstance(it.first, {
                        foldersDocumentsViewModel.deleteDocument(documentID = it.second)
                    }).show(childFragmentManager, "confirm_dialog")
                })
    }

    /**
     * The snackbar is skipped while detached, but the refresh still reloads the current folder.
     */
    private fun observeDeleteSuccess() {
        foldersDocumentsViewModel.deleteSuccessLiveData
                .observe(this, Observer {
                    activity?.showSnackbar(it)
                    refresh() // refresh folder & documents
                })
    }

    /**
     * Must run after the adapter is refilled, because it reads the adapter's item count.
     */
    private fun refreshList() {
        // show or hide empty state according to data content
        showHideEmptyState(foldersDocumentsAdapter.itemCount == 0)
    }

    /**
     * The base behaviour runs first, then the message is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(message = error)
    }

    /**
     * While loading, the empty state is hidden, the bottom margin is reset to 0 and six skeleton
     * rows stand in for the list. When loading stops, the skeleton created on the last visible
     * call is hidden.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        if (visible) {
            // hide empty state & set bottom margin of recycler
            showHideEmptyState(false)
            setRecyclerBottomMargin(false)
            // show loading animation
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.folders_documents_recycler_view)
            recyclerLoadingScreen = showLoadingRecyclerSkeleton(
                    recyclerView = recyclerView,
                    adapter = foldersDocumentsAdapter,
                    layoutResId = R.layout.layout_folder_item_loading_skeleton,
                    count = 6)
        } else if (!visible) {
            recyclerLoadingScreen.hide()
        }
    }

    /*
    applies a bottom margin to the recycler while the share button is shown
     */
    private fun setRecyclerBottomMargin(apply: Boolean) {
        val recycler = requireView().findViewById<RecyclerView>(
                R.id.folders_documents_recycler_view
        )
        // The cast requires the recycler's parent to give it margin layout params.
        val params = recycler.layoutParams as ViewGroup.MarginLayoutParams
        if (apply) {
            // 80 is converted to pixels for this context by toPx; the other branch sets the margin
            // to 0.
            params.bottomMargin = 80.toPx(context = context!!)
        } else if (!apply) {
            params.bottomMargin = 0.toPx(context = context!!)
        }
        // Requests a new layout so the changed margin takes effect.
        recycler.requestLayout()
    }

    private fun showHideEmptyState(show: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.empty_folder_layout).visible(show)
    }

    /**
     * A visible share button gives the recycler the 80 margin, and a hidden one sets it to 0.
     */
    private fun observeShowShareBtn() {
        foldersDocumentsViewModel.showShareBtnLiveData
                .observe(this, Observer { setRecyclerBottomMargin(it) })
    }

    /**
     * Tells the adapter whether its items can currently be selected for sharing.
     */
    private fun observeShowSelectAll() {
        foldersDocumentsViewModel.showSelectAllLiveData
                .observe(this, Observer { foldersDocumentsAdapter.itemsCanShare(it) })
    }

    /**
     * Lets the adapter show or hide each row's download action when the setting changes.
     */
    private fun observeCanDownloadMediaSettingLiveData() {
        foldersDocumentsViewModel.canDownloadMediaSettingLiveData
                .observe(this, Observer { canDownload ->
                    foldersDocumentsAdapter.setCanDownloadSetting(canDownload)
                })
    }

    /**
     * Reloads the folder whose id the view model holds as currentFolderID, after the base refresh.
     */
    override fun refresh() {
        super.refresh()
        foldersDocumentsViewModel.loadInstitutionDocuments(folderID = foldersDocumentsViewModel.currentFolderID)
    }

    /*
    rename document through the documents flow
     */
    private fun renameDocument(documentID: String, documentName: String, documentParentID: String) {
        // The flow receives the parent id along with the document's id and current name.
        documentsFlow.renameDocument(documentID, documentName, documentParentID)
    }

    /*
    rename folder through the documents flow
     */
    private fun renameFolder(folderId: String, folderName: String, folderParentId: String) {
        documentsFlow.renameFolder(folderId, folderName, folderParentId)
    }

    /*
        shares a single document
     */
    private fun shareSingleDocument(document: FoldersDocumentModelView) {
        // The single document is wrapped in a one-element list so it uses the same share model as
        // multi-sharing.
        val selectedDocuments = mutableListOf<FoldersDocumentModelView>()
        selectedDocuments.add(document)
        val selectedDocumentsModel = SharedDocumentsSelectedWrapperModel.Builder()
                .docsList(selectedDocuments)
                .build()
        documentsFlow.shareDocument(selectedDocumentsModel)
    }

    /*
        shares multiple selected files & folders
     */
    private fun shareMultiFiles(documents: MutableList<FoldersDocumentModelView>) {
        // The view model filters the selected entries out of the adapter's full list.
        val selectedDocuments = foldersDocumentsViewModel.getAllSelectedDocuments(documents)
        val selectedDocumentsModel = SharedDocumentsSelectedWrapperModel.Builder()
                .docsList(selectedDocuments)
                .build()
        documentsFlow.shareDocument(selectedDocumentsModel)
    }

    companion object {

        /**
         * Bundle keys that newInstance stores the arguments under.
         */
        private const val ARG_FOLDER_ID = "folder_id"
        private const val ARG_PARENT_FOLDER_NAME = ""

        /**
         * folderID defaults to an empty string and may also be null; both values are written with
         * setArgs.
         */
        fun newInstance(folderID: String? = "", parentFolderName: String): FolderDocumentsListFragment {
            val fragment = FolderDocumentsListFragment()
            fragment.setArgs(
                    ARG_FOLDER_ID to folderID,
                    ARG_PARENT_FOLDER_NAME to parentFolderName
            )
            return fragment
        }
    }
}
