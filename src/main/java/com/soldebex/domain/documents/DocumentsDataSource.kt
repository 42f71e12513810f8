/*
 * Declares the document operations on an institution's folders and files: listing a folder,
 * listing what is shared with the user, breadcrumbs, creating, renaming, moving, deleting and
 * sharing, and loading who a document is shared with. Every call returns a Single.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInstitutionDocumentRequest
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.entities.SharedDocumentRecipient
import io.reactivex.Single

interface DocumentsDataSource {
    /**
     * childID is the only nullable parameter in this interface.
     */
    fun loadInstitutionDocuments(institutionID: String, folderID: String, childID: String?): Single<FoldersDocumentsModel>
    fun loadSharedWithMeDocuments(institutionID: String): Single<FoldersDocumentsModel>
    fun loadFolderBreadCrumb(institutionId: String, folderId: String): Single<List<InstitutionFolder>>
    fun loadFileBreadCrumb(institutionId: String, documentId: String): Single<List<InstitutionFolder>>
    /**
     * createInstitutionFolder is overloaded: one version takes a folder name and a parent id, the
     * other takes a CreateInstitutionDocumentRequest.
     */
    fun createInstitutionFolder(institutionID: String, folderName: String, parent: String): Single<BaseResult>
    fun createInstitutionFolder(institutionID: String, createInstitutionDocumentRequest: CreateInstitutionDocumentRequest): Single<BaseResult>
    fun renameInstitutionFolder(institutionId: String, folderId: String, folderName: String, folderParent: String): Single<BaseResult>
    fun renameInstitutionDocument(institutionId: String, documentId: String, documentName: String, documentParentId: String): Single<BaseResult>
    /**
     * The move and delete calls take the institution id last, while the other calls take it first.
     * All of these parameters are Strings, so swapped positional arguments still compile.
     */
    fun moveFolder(folderID: String, movedToFolderID: String, institutionID: String): Single<BaseResult>
    fun moveDocument(documentID: String, movedToFolderID: String, institutionID: String): Single<BaseResult>
    fun deleteFolder(folderId: String, institutionID: String): Single<BaseResult>
    fun deleteDocument(documentID: String, institutionID: String): Single<BaseResult>
    /**
     * Folder ids and file ids are sent as separate lists, together with the recipients.
     */
    fun shareDocument(institutionId: String, folders: List<String>, files: List<String>, recipients: List<SharedDocumentRecipient>): Single<BaseResult>
    /**
     * LoadSharedDocumentRecipients passes empty strings here when its params are null.
     */
    fun loadSharedDocumentRecipients(id: String, type: String): Single<List<SharedDocumentRecipient>>
}
