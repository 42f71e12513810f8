/*
 * Implements the DocumentsDataSource contract for institution folders and documents, with every
 * operation returning an RxJava Single. The operations cover breadcrumbs, listings, sharing,
 * recipients, deletion, renaming, creation and moves.
 */
package eu.soldebex.data.documents

import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInstitutionDocumentRequest
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.entities.SharedDocumentRecipient
import io.reactivex.Single

class DocumentsLocalDataSource : DocumentsDataSource {
    /**
     * Both breadcrumb methods produce a list of InstitutionFolder, so a document's trail is also
     * expressed only through folders, keyed by documentId in the file variant.
     */
    override fun loadFolderBreadCrumb(
        institutionId: String,
        folderId: String
    ): Single<List<InstitutionFolder>> {
        TODO("not implemented")
    }

    override fun loadFileBreadCrumb(
        institutionId: String,
        documentId: String
    ): Single<List<InstitutionFolder>> {
        TODO("not implemented")
    }

    override fun loadSharedWithMeDocuments(institutionID: String): Single<FoldersDocumentsModel> {
        TODO("not implemented")
    }

    /**
     * Folder ids and file ids arrive as separate lists, together with the recipient list, so a
     * single call can cover a mixed selection of items.
     */
    override fun shareDocument(
        institutionId: String,
        folders: List<String>,
        files: List<String>,
        recipients: List<SharedDocumentRecipient>
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun loadSharedDocumentRecipients(
        id: String,
        type: String
    ): Single<List<SharedDocumentRecipient>> {
        TODO("not implemented")
    }

    /**
     * Delete and move take the item id first and the institution id last, while breadcrumb, rename
     * and create put the institution id first; all are plain Strings, so the compiler cannot catch
     * swapped positional arguments.
     */
    override fun deleteFolder(
        folderID: String,
        institutionID: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteDocument(
        documentID: String,
        institutionID: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun renameInstitutionFolder(
        institutionId: String,
        folderId: String,
        folderName: String,
        folderParent: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun renameInstitutionDocument(
        institutionId: String,
        documentId: String,
        documentName: String,
        documentParentId: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun createInstitutionFolder(
        institutionID: String,
        folderName: String,
        parent: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun moveFolder(
        folderID: String,
        movedToFolderID: String,
        institutionID: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun moveDocument(
        documentID: String,
        movedToFolderID: String,
        institutionID: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    /**
     * Overload of createInstitutionFolder selected by its second argument's type: a
     * CreateInstitutionDocumentRequest here instead of a folder name and parent string.
     */
    override fun createInstitutionFolder(
        institutionID: String,
        createInstitutionDocumentRequest: CreateInstitutionDocumentRequest
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    /**
     * childID is the only nullable parameter in the class, so a listing can be requested with a
     * null childID while institutionID and folderID are always required.
     */
    override fun loadInstitutionDocuments(
        institutionID: String,
        folderID: String,
        childID: String?
    ): Single<FoldersDocumentsModel> {
        TODO("not implemented")
    }
}
