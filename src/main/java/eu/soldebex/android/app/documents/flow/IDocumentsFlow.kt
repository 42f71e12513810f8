/*
 * Declares the navigation actions of the documents area: opening, closing and moving through
 * folders, opening a document, and creating, renaming, moving and sharing items. Implementations
 * decide how each action is shown; only some of the calls take a NavigationManager.
 */
package eu.soldebex.android.app.documents.flow

import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.documents.share.SharedDocumentsSelectedWrapperModel
import eu.soldebex.android.app.entities.DocumentNotificationModel

interface IDocumentsFlow {
    /**
     * folderID and parentFolderName default to empty strings, so callers may open a folder without
     * naming one.
     */
    fun openFolder(navigationManager: NavigationManager, folderID: String = "", parentFolderName: String = "")
    fun closeDocuments(navigationManager: NavigationManager)
    /**
     * All four parameters are optional, and documentNotificationModel may be null.
     */
    fun openChildFolderList(folderID: String = "",
                            folderName: String = "",
                            childID: String = "",
                            documentNotificationModel: DocumentNotificationModel? = null
    )

    fun openDocument(openFileTitle: String, documentUrl: String, documentName: String)
    fun openCreateFolder(folderParentID: String)
    fun openCreateFile(navigationManager: NavigationManager, folderParentID: String)
    fun renameDocument(documentId: String, documentName: String, documentParentId: String)
    fun renameFolder(folderId: String, folderName: String, documentParentId: String)
    fun openMoveFolder(
        documentModel: FoldersDocumentModelView,
        foldersStack: List<DocumentPathModel>
    )

    fun shareDocument(selectedDocs: SharedDocumentsSelectedWrapperModel)
}
