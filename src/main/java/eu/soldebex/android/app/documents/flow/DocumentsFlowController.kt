/*
 * Turns the documents screens' navigation requests into fragment transactions, dialogs and
 * intents, all run against the single activity given to the constructor. Folder lists open through
 * a NavigationManager: the caller's for ordinary folders, and the activity's own for a child's
 * folders. Create, rename, move and share open as dialog fragments on the activity's support
 * fragment manager under fixed tags. Opening a document hands its URL to an ACTION_VIEW chooser.
 */
package eu.soldebex.android.app.documents.flow

import android.content.Intent
import android.net.Uri

import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView

import eu.soldebex.android.app.children.documents.ChildFolderDocumentsListFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.documents.create.file.presentation.CreateDocumentDialogFragment
import eu.soldebex.android.app.documents.create.folder.presentation.CreateInstitutionFolderDialogFragment
import eu.soldebex.android.app.documents.presentation.documents.list.FolderDocumentsListFragment
import eu.soldebex.android.app.documents.presentation.documents.move.MoveDocumentsDialogFragment
import eu.soldebex.android.app.documents.rename.presentation.RenameInstitutionDocumentDialogFragment
import eu.soldebex.android.app.documents.share.ShareDocumentsDialog
import eu.soldebex.android.app.documents.share.SharedDocumentsSelectedWrapperModel
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.entities.RenameInstitutionFolderDocumentModelView

/**
 * Folder lists open in the navigator given to them; dialogs open over the host activity. The
 * upload and move dialogs are put on the back stack, so popping it closes them.
 */
class DocumentsFlowController(private val activity: BaseActivity) : IDocumentsFlow {

    /**
     * Uses the navigator the caller passes in with its default open method, not the activity's own
     * navigator.
     */
    override fun openFolder(navigationManager: NavigationManager, folderID: String, parentFolderName: String) {
        navigationManager.open(FolderDocumentsListFragment.newInstance(folderID, parentFolderName))
    }

    /**
     * Goes back one step in the given navigator, on behalf of the activity.
     */
    override fun closeDocuments(navigationManager: NavigationManager) {
        navigationManager.navigateBackStack(activity)
    }

    /**
     * Goes through the activity's own navigator; if that is null, nothing opens. ADD keeps the
     * current fragment beneath the new list.
     */
    override fun openChildFolderList(folderID: String, folderName: String, childID: String, documentNotificationModel: DocumentNotificationModel?) {
        activity.navigationManager?.open(
            ChildFolderDocumentsListFragment.newInstance(folderID, folderName, childID, documentNotificationModel),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openDocument(openFileTitle: String, documentUrl: String, documentName: String) {
        // The URL is handed to whichever app can view it; the chooser title joins both strings,
        // for example "Open with: report.pdf".
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(documentUrl))
        activity.startActivity(Intent.createChooser(intent, "$openFileTitle: $documentName"))
    }

    override fun openCreateFolder(folderParentID: String) {
        // Shown without a back stack entry, unlike the upload and move dialogs.
        CreateInstitutionFolderDialogFragment.newInstance(folderParentID).show(activity.supportFragmentManager, "create_folder_dialog")
    }

    override fun openCreateFile(navigationManager: NavigationManager, folderParentID: String) {
        // The transaction gets a back stack entry before show commits it, so popping the back
        // stack closes the dialog.
        CreateDocumentDialogFragment.newInstance(folderParentID)
            .show(activity.supportFragmentManager.beginTransaction().addToBackStack(null), "create_document_dialog")
    }

    /**
     * Documents and folders share one rename dialog; the type set here decides which rename use
     * case the view model calls.
     */
    override fun renameDocument(documentId: String, documentName: String, documentParentId: String) {
        rename(RenameInstitutionFolderDocumentModelView(documentId, documentName, documentParentId, RenameInstitutionFolderDocumentModelView.Type.DOCUMENT))
    }

    override fun renameFolder(folderId: String, folderName: String, documentParentId: String) {
        rename(RenameInstitutionFolderDocumentModelView(folderId, folderName, documentParentId, RenameInstitutionFolderDocumentModelView.Type.FOLDER))
    }

    /**
     * Both rename paths show the dialog under the same tag.
     */
    private fun rename(renameModelView: RenameInstitutionFolderDocumentModelView) {
        RenameInstitutionDocumentDialogFragment.newInstance(renameModelView).show(activity.supportFragmentManager, "rename_dialog")
    }

    override fun openMoveFolder(documentModel: FoldersDocumentModelView, foldersStack: List<DocumentPathModel>) {
        // The current folder path goes with the item, so the move dialog can start browsing from
        // where the user is.
        MoveDocumentsDialogFragment.newInstance(documentModel, foldersStack)
            .show(activity.supportFragmentManager.beginTransaction().addToBackStack(null), "move_document_dialog")
    }

    override fun shareDocument(selectedDocs: SharedDocumentsSelectedWrapperModel) {
        // Shown without a back stack entry.
        ShareDocumentsDialog.newInstance(selectedDocs).show(activity.supportFragmentManager, "share_documents_dialog")
    }
}
