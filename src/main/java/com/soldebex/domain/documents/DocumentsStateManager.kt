/*
 * Implements both the publisher side and the observable side of the documents events, with one
 * PublishSubject per event. Each notify method pushes a value onto its subject, and the matching
 * subscribe method attaches a callback to that same subject. Because this is an object, every
 * screen shares the same subjects, so a notify from one screen reaches callbacks registered by any
 * other. This object holds each callback until its Disposable is disposed, so callers must keep
 * and dispose the Disposable.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.status.IDocumentsObservable
import com.soldebex.domain.status.IDocumentsPublisher

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * A single process-wide hub between the documents screens; subscribers only hear what is
 * published after they subscribe.
 */
object DocumentsStateManager : IDocumentsPublisher, IDocumentsObservable {

    /**
     * No subject here is ever completed or errored, so subscriptions stay open until disposed. The
     * four Unit subjects carry only the fact that an event happened.
     */
    private val folderCreated = PublishSubject.create<Unit>()
    private val documentCreated = PublishSubject.create<Unit>()
    private val folderDocumentRenamed = PublishSubject.create<Unit>()
    private val folderOrDocumentMoved = PublishSubject.create<Unit>()
    /**
     * folderOpened carries the full path of the opened folder, while openFolder carries only the
     * id of a folder to open.
     */
    private val folderOpened = PublishSubject.create<DocumentPathModel>()
    private val openFolder = PublishSubject.create<String>()
    private val moveFolderOrDocument = PublishSubject.create<FoldersDocumentModelView>()
    private val showSharedWithMe = PublishSubject.create<Boolean>()
    private val showAddDocumentFolders = PublishSubject.create<Boolean>()
    private val selectUnSelectAllFiles = PublishSubject.create<Boolean>()
    private val shareAllSelectedFiles = PublishSubject.create<Boolean>()
    private val selectedFilesCount = PublishSubject.create<Int>()

    /**
     * PublishSubject emits synchronously, so each notify runs every current callback on the
     * calling thread before it returns.
     */
    override fun notifyFolderCreated() = folderCreated.onNext(Unit)

    override fun notifyDocumentCreated() = documentCreated.onNext(Unit)

    override fun notifyFolderDocumentRenamed() = folderDocumentRenamed.onNext(Unit)

    override fun notifyFolderOrDocumentMoved() = folderOrDocumentMoved.onNext(Unit)

    override fun notifyFolderOpened(documentPathModel: DocumentPathModel) = folderOpened.onNext(documentPathModel)

    override fun notifyToOpenFolder(folderID: String) = openFolder.onNext(folderID)

    override fun notifyToMoveFolderOrDocument(foldersDocumentModelView: FoldersDocumentModelView) =
        moveFolderOrDocument.onNext(foldersDocumentModelView)

    override fun notifyToShowSharedWithMe(show: Boolean) = showSharedWithMe.onNext(show)

    override fun notifyToShowAddDocumentFolders(show: Boolean) = showAddDocumentFolders.onNext(show)

    override fun notifySelectUnSelectAllFiles(select: Boolean) = selectUnSelectAllFiles.onNext(select)

    /**
     * This method always sends true, and nothing sends false on this subject.
     */
    override fun notifyShareAllSelectedFiles() = shareAllSelectedFiles.onNext(true)

    override fun notifyToUpdateSelectedFilesCount(count: Int) = selectedFilesCount.onNext(count)

    /**
     * Unit events are adapted to no-argument callbacks by ignoring the emitted value.
     */
    override fun subscribeOnFolderCreated(onFolderCreated: () -> Unit): Disposable =
        folderCreated.subscribe { onFolderCreated() }

    override fun subscribeOnDocumentCreated(onDocumentCreated: () -> Unit): Disposable =
        documentCreated.subscribe { onDocumentCreated() }

    override fun subscribeOnFolderDocumentRenamed(onFolderDocumentRenamed: () -> Unit): Disposable =
        folderDocumentRenamed.subscribe { onFolderDocumentRenamed() }

    override fun subscribeOnFolderOrDocumentMoved(onFolderOrDocumentMoved: () -> Unit): Disposable =
        folderOrDocumentMoved.subscribe { onFolderOrDocumentMoved() }

    /**
     * Typed events pass the callback itself as the subscriber, so it receives each emitted value.
     */
    override fun subscribeOnFolderOpened(onFolderOpened: (DocumentPathModel) -> Unit): Disposable =
        folderOpened.subscribe(onFolderOpened)

    override fun subscribeToOpenFolder(onOpenFolder: (String) -> Unit): Disposable = openFolder.subscribe(onOpenFolder)

    override fun subscribeToMoveFolderOrDocument(onMoveFolderOrDocument: (FoldersDocumentModelView) -> Unit): Disposable =
        moveFolderOrDocument.subscribe(onMoveFolderOrDocument)

    /**
     * Listens to showSharedWithMe, the subject that notifyToShowSharedWithMe feeds, although the
     * two names differ.
     */
    override fun subscribeToShowShareWithMe(onShowShareWithMe: (Boolean) -> Unit): Disposable =
        showSharedWithMe.subscribe(onShowShareWithMe)

    /**
     * Paired with notifyToShowAddDocumentFolders.
     */
    override fun subscribeOnShowAddDocumentsFoldersButton(onShowAddDocumentsFolders: (Boolean) -> Unit): Disposable =
        showAddDocumentFolders.subscribe(onShowAddDocumentsFolders)

    override fun subscribeOnSelectUnSelectAllFiles(onSelectUnSelectAllFiles: (Boolean) -> Unit): Disposable =
        selectUnSelectAllFiles.subscribe(onSelectUnSelectAllFiles)

    override fun subscribeOnShareAllSelectedFiles(onShareAllSelectedFiles: (Boolean) -> Unit): Disposable =
        shareAllSelectedFiles.subscribe(onShareAllSelectedFiles)

    /**
     * Paired with notifyToUpdateSelectedFilesCount, although the names differ.
     */
    override fun subscribeOnUpdateSelectedFilesToShareCount(onUpdateSelectedFilesCount: (Int) -> Unit): Disposable =
        selectedFilesCount.subscribe(onUpdateSelectedFilesCount)
}
