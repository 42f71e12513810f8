/*
 * Declares the publishing side of document and folder events. Some methods report a created,
 * renamed, moved or opened item, others ask for a folder to be opened, an item moved, or files
 * shown, selected or shared.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView

interface IDocumentsPublisher {

    fun notifyFolderCreated()

    fun notifyDocumentCreated()

    fun notifyFolderDocumentRenamed()

    fun notifyFolderOrDocumentMoved()

    fun notifyFolderOpened(documentPathModel: DocumentPathModel)

    fun notifyToOpenFolder(folderID: String)

    fun notifyToMoveFolderOrDocument(foldersDocumentModelView: FoldersDocumentModelView)

    fun notifyToShowSharedWithMe(show: Boolean)

    fun notifyToShowAddDocumentFolders(show: Boolean)

    fun notifySelectUnSelectAllFiles(select: Boolean)

    fun notifyShareAllSelectedFiles()

    /**
     * Passes the number of currently selected files to listeners as an Int.
     */
    fun notifyToUpdateSelectedFilesCount(count: Int)
}
