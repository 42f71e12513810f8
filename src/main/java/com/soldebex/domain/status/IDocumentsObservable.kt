/*
 * Declares the subscribe side of document and folder events. Each method registers a listener and
 * returns a Disposable that must be disposed to stop it. Four events carry no data; the others
 * give the listener a path model, a folder id String, a model to move, a Boolean or a count.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import io.reactivex.disposables.Disposable

interface IDocumentsObservable {

    fun subscribeOnFolderCreated(onFolderCreated: () -> Unit): Disposable

    fun subscribeOnDocumentCreated(onDocumentCreated: () -> Unit): Disposable

    fun subscribeOnFolderDocumentRenamed(onFolderDocumentRenamed: () -> Unit): Disposable

    fun subscribeOnFolderOrDocumentMoved(onFolderOrDocumentMoved: () -> Unit): Disposable

    fun subscribeOnFolderOpened(onFolderOpened: (DocumentPathModel) -> Unit): Disposable

    fun subscribeToOpenFolder(onOpenFolder: (String) -> Unit): Disposable

    fun subscribeToMoveFolderOrDocument(onMoveFolderOrDocument: (FoldersDocumentModelView) -> Unit): Disposable

    fun subscribeToShowShareWithMe(onShowShareWithMe: (Boolean) -> Unit): Disposable

    fun subscribeOnShowAddDocumentsFoldersButton(onShowAddDocumentsFolders: (Boolean) -> Unit): Disposable

    fun subscribeOnSelectUnSelectAllFiles(onSelectUnSelectAllFiles: (Boolean) -> Unit): Disposable

    /**
     * The listener receives a Boolean, while notifyShareAllSelectedFiles in IDocumentsPublisher
     * takes no argument.
     */
    fun subscribeOnShareAllSelectedFiles(onShareAllSelectedFiles: (Boolean) -> Unit): Disposable

    fun subscribeOnUpdateSelectedFilesToShareCount(onUpdateSelectedFilesCount: (Int) -> Unit): Disposable
}
