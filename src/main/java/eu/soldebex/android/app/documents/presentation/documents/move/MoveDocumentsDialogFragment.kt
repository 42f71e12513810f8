/*
 * Lets the user pick a destination folder for one document or folder and move it there. onCreate
 * reads the item and the folder path from the arguments and seeds the view model's folder stack
 * with that path. It then builds the adapter, registers every observer and finally loads the
 * folder on top of the stack. Row clicks and the back, move and shared-with-me controls call into
 * the view model. Its observables push back list contents, the header title, back-button
 * visibility, the move-button state, confirmation requests and the move result.
 */
package eu.soldebex.android.app.documents.presentation.documents.move

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.documents.presentation.documents.list.MoveFoldersDocumentsAdapter
import kotlinx.android.synthetic.main.dialog_move_document.*
import org.kodein.di.generic.factory

class MoveDocumentsDialogFragment : BaseDialogFragment() {

    private lateinit var moveFoldersDocumentsAdapter: MoveFoldersDocumentsAdapter

    private lateinit var moveFoldersDocumentsViewModel: MoveFoldersDocumentsViewModel

    /**
     * Placeholder until onCreate replaces it with the item passed in the arguments.
     */
    private var foldersDocumentsModelView = FoldersDocumentModelView()

    private val viewModelFactory: (Fragment) -> MoveFoldersDocumentsViewModel
            by factory<Fragment, MoveFoldersDocumentsViewModel>()

    /**
     * Folder path handed in by the caller; onCreate copies it into the view model's stack.
     */
    private var foldersList: MutableList<DocumentPathModel> = mutableListOf()

    companion object {

        private const val ARG_FOLDER_DOCUMENT_TO_MOVE = "folder_document_to_move"

        private const val ARG_FOLDERS_STACK = "folders_stack"

        // Stores the item and the path under the two keys that onCreate reads back.
        fun newInstance(
            foldersDocumentsModelView: FoldersDocumentModelView,
            foldersStack: List<DocumentPathModel>
        ): MoveDocumentsDialogFragment {

            return MoveDocumentsDialogFragment().apply {
                setArgs(
                    ARG_FOLDER_DOCUMENT_TO_MOVE to foldersDocumentsModelView,
                    ARG_FOLDERS_STACK to foldersStack
                )
            }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = moveFoldersDocumentsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        moveFoldersDocumentsViewModel = viewModelFactory(this)
        // If the argument is absent, the cast of null to a non-null type throws here rather than
        // failing later.
        foldersDocumentsModelView = arguments?.get(ARG_FOLDER_DOCUMENT_TO_MOVE) as FoldersDocumentModelView
        foldersList = arguments?.getParcelableArrayList<DocumentPathModel>(ARG_FOLDERS_STACK) as MutableList<DocumentPathModel>

        // The clear runs before the add, so the stack holds only the path passed to this dialog.
        moveFoldersDocumentsViewModel.clearFoldersStack()
        moveFoldersDocumentsViewModel.addFoldersList(foldersList)

        // The first lambda opens a folder and the second selects a row. The second reads the
        // adapter's current data at click time, after this assignment has finished, so the view
        // model sees every row when it changes the selection.
        moveFoldersDocumentsAdapter = MoveFoldersDocumentsAdapter(arrayListOf(),
            context!!, foldersDocumentsModelView,
            { folder -> moveFoldersDocumentsViewModel.loadInstitutionDocuments(folder) })
        { itemToMove -> moveFoldersDocumentsViewModel.selectFolder(itemToMove, moveFoldersDocumentsAdapter.data) }

        // Observers are registered before the first load below is requested.
        observeLoadingVisible(moveFoldersDocumentsViewModel, this)
        subscribeLoadingDocumentsAndFolders()
        subscribeFoldersUpdated()
        subscribeFolderOpened()
        subscribeFolderMoved()
        subscribeToShowConfirmation()
        subscribeForMoveEnabled()
        subscribeToShowSharedWithMe()

        with(moveFoldersDocumentsViewModel) {
            // peek leaves the top entry in place, so the folder shown first stays on the stack for
            // later back navigation.
            val firstFolder = foldersStack.peek()
            loadInstitutionDocuments(firstFolder) { }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_move_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if the item being moved has no MIME type.
        type_image_view.setImageResource(
            DocumentsUtils.getTypeIcon(
                foldersDocumentsModelView.type,
                foldersDocumentsModelView.documentMimeType!!
            )
        )
        folder_name_txt_view.text = foldersDocumentsModelView.name

        folders_documents_recycler_view.apply {
            adapter = moveFoldersDocumentsAdapter
            layoutManager = verticalLayoutManager()

            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider)
            // Throws if the divider drawable cannot be resolved.
            dividerItemDecoration.setDrawable(dividerDrawable!!)

            addItemDecoration(dividerItemDecoration)
        }

        back_image_view.clicks().subscribe { moveFoldersDocumentsViewModel.popFoldersStack() }
        // The whole list is passed so the view model can work out which row is the selected
        // target.
        move_txt_view.clicks().subscribe { moveFoldersDocumentsViewModel
            .moveFolderOrDocument(moveFoldersDocumentsAdapter.data)
        }
        cancel_txt_view.clicks().subscribe { dismiss() }

        shared_with_me.setOnClickListener {
            moveFoldersDocumentsViewModel.loadSharedWithMeDocuments()
        }
    }

    override fun onResume() {
        super.onResume()
        // Error observation is set up on every resume, not once in onCreate.
        subscribeError(moveFoldersDocumentsViewModel)
    }

    private fun subscribeLoadingDocumentsAndFolders() {
        moveFoldersDocumentsViewModel.documentsLoadedObservable.observe(this) {
            moveFoldersDocumentsAdapter.replaceData(it)
            // The count is checked after replaceData, so an empty result swaps the list for the
            // empty-folder layout.
            if (moveFoldersDocumentsAdapter.itemCount == 0) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
        }
    }

    private fun subscribeFoldersUpdated() {
        // Only a redraw happens here; the rows were already changed in place through the adapter's
        // data.
        moveFoldersDocumentsViewModel.foldersUpdatedObservable.observe(this) {
            moveFoldersDocumentsAdapter.notifyDataSetChanged()
        }
    }

    private fun subscribeFolderOpened() {
        moveFoldersDocumentsViewModel.openFolderObservable.observe(this) {
            parent_folder_name_txt_view.text = it.folderName
            // The back button is hidden when the opened folder has an empty parent name.
            back_image_view.visible(it.folderParentName.isNotEmpty())
        }
    }

    private fun subscribeFolderMoved() {
        // The dialog closes only after the snackbar callback, so the result message appears before
        // dismissal. The isAdded check skips dismiss when the fragment is already detached.
        moveFoldersDocumentsViewModel.documentOrFolderMovedObservable.observe(this) {
            // The dialog closes only after the snackbar callback, so the result message is shown
            // before dismissal; the documents screen may have popped it off the back stack by then.
            showSnackbar(it) { if (isAdded) dismiss() }
        }
    }

    private fun subscribeForMoveEnabled() {
        moveFoldersDocumentsViewModel.isMoveEnabledObservable.observe(this) {
            move_txt_view.isEnabled = it
            // A disabled move button stays visible but is drawn at half opacity.
            if (it) {
                move_txt_view.alpha = 1f
            } else {
                move_txt_view.alpha = 0.5f
            }
        }
    }

    private fun subscribeToShowSharedWithMe() {
        moveFoldersDocumentsViewModel.showSharedWithMeObservable.observe(this) {
            shared_with_me.visible(it)
        }
    }

    private fun subscribeToShowConfirmation() {
        moveFoldersDocumentsViewModel.moveConfirmationObservable.observe(this) {
            // first set to true moves straight to the folder id in second; false asks the user
            // first.
            if(it.first) {
                moveFoldersDocumentsViewModel.moveFolderOrDocument(it.second, foldersDocumentsModelView)
            } else {
                showMoveConfirmationMsg(it.second)
            }
        }
    }

    /**
     * The base class handles its own indicator state, and this dialog's own loading view is
     * updated as well.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
    }

    private fun showEmptyState() {
        empty_folder_layout.visibility = View.VISIBLE
        folders_documents_recycler_view.visibility = View.GONE
    }

    private fun hideEmptyState() {
        empty_folder_layout.visibility = View.GONE
        folders_documents_recycler_view.visibility = View.VISIBLE
    }

    private fun showMoveConfirmationMsg(selectedFolderIDToMoveTo: String) {
        // Confirming runs the same move call as the direct path above.
        ConfirmDialog.newInstance(getString(R.string.move_document_confirmation_msg), {
            moveFoldersDocumentsViewModel.moveFolderOrDocument(selectedFolderIDToMoveTo, foldersDocumentsModelView)
        }).show(childFragmentManager, "confirm_dialog")
    }

    /**
     * The base handling runs first, then the message is shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }
}
