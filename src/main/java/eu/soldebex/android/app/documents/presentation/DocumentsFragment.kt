/*
 * Hosts the documents screen, where a view model created in onCreate drives the UI through
 * LiveData observers and a flow controller opens folders, dialogs and upload screens inside a
 * child container. onCreate must run before initView, because initView uses the view model and
 * controller assigned there. Observers are registered before the view model is started. A folder
 * stack kept in the view model drives back navigation and the breadcrumb header. Creating,
 * renaming or moving items refreshes the list fragment currently in the container, and a
 * speed-dial button offers upload and folder creation in the current folder.
 */
package eu.soldebex.android.app.documents.presentation

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.view.clicks
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.soldebex.domain.entities.DocumentPathModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.documents.flow.DocumentsFlowController
import eu.soldebex.android.app.documents.flow.IDocumentsFlow
import eu.soldebex.android.app.documents.presentation.documents.list.FolderDocumentsListFragment
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlinx.android.synthetic.main.fragment_documents.*
import org.kodein.di.generic.factory

class DocumentsFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model from the hosting activity; it is invoked once, in
     * onCreate.
     */
    private val viewModelFactory: (baseActivity: BaseActivity) -> DocumentsViewModel by factory()
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var documentsViewModel: DocumentsViewModel

    private lateinit var documentsFlowController: IDocumentsFlow

    override fun getLayoutResId() = R.layout.fragment_documents

    /**
     * Here view is fully bounded
     */
    override fun initView(view: View) {
        // clear the folder stack
        documentsViewModel.popAllFoldersStack()
        // get the initial name
        val myFilesName = getString(R.string.my_files)
        // Runs right after the stack is emptied, so each time the view is built the navigation
        // restarts at the root folder, labelled with the localized "my files" name.
        documentsFlowController.openFolder(getNavigationManager(), parentFolderName = myFilesName)
        // subscribe to go back click
        parent_text_view.clicks().subscribe({
            // The Boolean result is ignored, so a click at the root folder, where the stack holds
            // one entry, does nothing.
            onBackButtonPressed()
        })

        // The answer arrives through canUploadLiveData, whose observer registered in onCreate
        // shows the button and builds its actions.
        documentsViewModel.canUserUploadDocument()

        tool_tip_image_view.setOnClickListener {
            val context = context
            // The context is null once the fragment is detached, and then the tooltip is skipped.
            if (context != null) {
                tool_tip_image_view.showToolTip(
                    context,
                    getString(R.string.here_you_can_add_documents_to_parents_and_staff),
                    Tooltip.Gravity.LEFT
                )
            }
        }

        // Uses the same key that getNavTag returns for this screen.
        help_widget.loadPageLinks("documents")

        subscribeShareViewListener()
    }

    /**
     * Valid only after onCreate has assigned the view model.
     */
    override fun getBaseViewModel(): BaseViewModel = documentsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get docs ViewModel
        documentsViewModel = viewModelFactory(activity as BaseActivity)
        // Both casts throw ClassCastException if the fragment is hosted by an activity that is not
        // a BaseActivity.
        documentsFlowController = DocumentsFlowController(activity as BaseActivity)
        // subscription events
        observeOnFolderOpened()
        observeOnPermissionGranted()
        observeOnOpenMoveDocumentsDialog()
        observeOnFolderCreatedObservable()
        observeOnDocumentCreatedObservable()
        observeOnDocumentOrFolderMoved()
        observeOnFolderDocumentsRenamed()
        observeOnShowHideAddButton()
        observeOnUpdateCount()
        // start view model events subscriptions
        documentsViewModel.start()
        // will have options menu
        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initNavigationManager(navigationManager: NavigationManager) {
        // Folder lists are placed in this fragment's child manager, so they nest inside
        // fragment_container instead of the activity's container.
        navigationManager.init(childFragmentManager, R.id.fragment_container)
    }

    /**
     * Up leaves the whole screen through the activity's back stack instead of walking the folder
     * stack, and it reports handled even when the activity has no navigation manager.
     */
    override fun onUpClick(): Boolean {
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        return true
    }

    override fun onBackButtonPressed(): Boolean {
        // With the stack [root, A, B], size 3, B is popped and A, now on top, is reopened. With
        // only the root left it returns false, so the caller handles back itself.
        return if (documentsViewModel.foldersStack.size > 1) {
            documentsViewModel.popFoldersStack()
            documentsViewModel.openFolder(documentsViewModel.foldersStack.peek().folderID)
            // A selection belongs to the folder being left, so the share bar is hidden and every
            // file is deselected.
            multi_select_share_view.visible(false)
            documentsViewModel.selectUnSelectAllSelectedFiles(false)
            true
        } else {
            false
        }
    }

    private fun subscribeShareViewListener() {
        multi_select_share_view.setOnShareButtonClicked {
            documentsViewModel.notifyShareAllFiles()
        }
        // Closing hides the bar and clears every selection, so the count and the checked items
        // stay in step.
        multi_select_share_view.setOnCloseSelectionClicked {
            multi_select_share_view.visibility = View.GONE
            documentsViewModel.selectUnSelectAllSelectedFiles(false)
        }
        multi_select_share_view.setOnSelectAllClicked {
            documentsViewModel.selectUnSelectAllSelectedFiles(true)
        }

    }

    private fun observeOnFolderOpened() {
        // The first value is the current folder's name and the second its parent's. An empty
        // parent name means the root, where the breadcrumb row is hidden.
        documentsViewModel.folderOpenedLiveData.observe(this, Observer { (first, second) ->
            if (second.isNotEmpty()) {
                path_layout.visibility = View.VISIBLE
                parent_text_view.text = second
                sub_folder_text_view.text = first
            } else {
                path_layout.visibility = View.GONE
            }
        })
    }

    private fun observeOnPermissionGranted() {
        documentsViewModel.canUploadLiveData.observe(this, Observer {
            // The actions are added again on every emission.
            documents_fab.visible(it)
            setupFabButton()
        })
    }

    private fun observeOnShowHideAddButton() {
        documentsViewModel.showAddDocumentsFoldersLiveData.observe(this, Observer {
            // The button appears only when adding is allowed here and the user may upload; the
            // share bar takes the opposite state.
            documents_fab.visible(
                if (it) documentsViewModel.canUploadDocument else false
            )
            multi_select_share_view.visible(it.not())
        })

    }

    private fun observeOnUpdateCount() {
        documentsViewModel.showUpdatedCountLiveData.observe(this, Observer {
            // Shows the number of files the view model reports as selected.
            multi_select_share_view.setSelectedCount(it)
        })
    }

    private fun observeOnFolderCreatedObservable() {
        documentsViewModel.folderCreatedLiveData.observe(this, Observer {
            refreshCurrentDocumentsList()
        })
    }

    private fun observeOnFolderDocumentsRenamed() {
        documentsViewModel.folderDocumentRenamedLiveData.observe(this, Observer {
            refreshCurrentDocumentsList()
        })
    }

    private fun observeOnDocumentCreatedObservable() {
        documentsViewModel.fileCreatedLiveData.observe(this, Observer {
            refreshCurrentDocumentsList()
        })
    }

    private fun observeOnOpenMoveDocumentsDialog() {
        documentsViewModel.openMoveDocumentDialogLiveData.observe(this, Observer {
            val arrayDocumentPathModel = ArrayList<DocumentPathModel>()
            // Copies the stack into a new ArrayList, so the move screen gets its own list in
            // folder order.
            arrayDocumentPathModel.addAll(documentsViewModel.foldersStack)
            documentsFlowController.openMoveFolder(documentModel = it, foldersStack = arrayDocumentPathModel)
        })
    }

    private fun observeOnDocumentOrFolderMoved() {
        documentsViewModel.folderMovedLiveData.observe(this, Observer {
            val baseActivity = activity as BaseActivity
            // Navigates back first to leave the move screen, then reloads whichever list is now in
            // the container.
            baseActivity.navigationManager?.navigateBackStack(baseActivity)
            refreshCurrentDocumentsList()
        })
    }

    private fun refreshCurrentDocumentsList() {
        val currentFragment = getNavigationManager().getCurrentFragmentByID(R.id.fragment_container)
        // Any other fragment in the container is left as it is.
        if (currentFragment is FolderDocumentsListFragment) {
            currentFragment.refresh()
        }
    }

    private fun setupFabButton() {
        // Both actions use the same grey background for the button and the label, with white label
        // text.
        val fileUploadItem = SpeedDialActionItem.Builder(
            R.id.action_upload_file,
            R.drawable.upload_file_white
        )
            .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.oslo_grey, activity?.theme))
            .setLabel(getString(R.string.upload_document))
            .setLabelColor(Color.WHITE)
            .setLabelBackgroundColor(ResourcesCompat.getColor(resources, R.color.oslo_grey, activity?.theme))
            .setLabelClickable(true)
            .create()

        val folderItem = SpeedDialActionItem.Builder(
            R.id.action_create_folder,
            R.drawable.create_folder_white
        )
            .setFabBackgroundColor(ResourcesCompat.getColor(resources, R.color.oslo_grey, activity?.theme))
            .setLabel(getString(R.string.create_folder))
            .setLabelColor(Color.WHITE)
            .setLabelBackgroundColor(ResourcesCompat.getColor(resources, R.color.oslo_grey, activity?.theme))
            .setLabelClickable(true)
            .create()

        // adding two items for documents
        documents_fab.addAllActionItems(listOf(fileUploadItem, folderItem))


        // setting on click listener to the items
        documents_fab.setOnActionSelectedListener { actionItem ->
            when (actionItem.id) {
                R.id.action_create_folder -> {
                    // New folders and uploads go to currentFolderId, the folder the user is
                    // viewing.
                    documentsFlowController.openCreateFolder(documentsViewModel.currentFolderId)
                }
                R.id.action_upload_file -> {
                    documentsFlowController.openCreateFile(
                        getNavigationManager(),
                        documentsViewModel.currentFolderId
                    )
                }
                else -> {
                    // no action
                }
            }
            // Closes the menu after any action, and returning true marks the selection as handled.
            documents_fab.close()
            return@setOnActionSelectedListener true
        }

    }


    companion object {
        /**
         * Takes no arguments; the fragment builds its own state in onCreate.
         */
        fun newInstance() = DocumentsFragment()
    }


    /**
     * Matches the help key loaded in initView.
     */
    override fun getNavTag(): String {
        return "documents"
    }

}
