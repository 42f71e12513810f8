/*
 * Adapts a remote documents API to the domain's DocumentsDataSource contract for institution
 * folders and documents. Each method makes one documentsApi call, wraps the resulting Single with
 * the inherited callSingle, and reshapes the response in flatMap. Read methods convert the
 * response's nullable data with an injected ModelMapper and fall back to an empty list or a
 * default FoldersDocumentsModel when data is null. Write methods (share, rename, delete, create,
 * move) keep only the response message in a BaseResult. No state is held beyond the injected API
 * and mappers, so calls need no particular order.
 */
package eu.soldebex.data.documents

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInstitutionDocumentRequest
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.entities.SharedDocumentRecipient
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.CreateInstitutionFolderRequest
import eu.soldebex.data.entities.DocumentsResponse
import eu.soldebex.data.entities.InstitutionFolderRemote
import eu.soldebex.data.entities.RenameInstitutionDocumentRequest
import eu.soldebex.data.entities.RenameInstitutionFolderRequest
import eu.soldebex.data.entities.ShareInstitutionDocumentRequest
import eu.soldebex.data.entities.ShareRecipientRemoteItem
import eu.soldebex.data.entities.SharedDocumentRecipientRemote
import io.reactivex.Single

/**
 * The breadcrumb methods use institutionFolderRemoteModelMapper, the shared-with-me and
 * institution listings use foldersDocumentsRemoteModelMapper, recipient loading uses
 * sharedDocumentMapper, and sharing uses shareDocumentRequestMapper in the other direction,
 * turning domain recipients into request items.
 */
class DocumentsRemoteDataSource(private val documentsApi: DocumentsApi,
                                private val foldersDocumentsRemoteModelMapper: ModelMapper<DocumentsResponse, FoldersDocumentsModel>,
                                private val sharedDocumentMapper: ModelMapper<SharedDocumentRecipientRemote, SharedDocumentRecipient>,
                                private val shareDocumentRequestMapper: ModelMapper<SharedDocumentRecipient, ShareRecipientRemoteItem>,
                                private val institutionFolderRemoteModelMapper: ModelMapper<InstitutionFolderRemote, InstitutionFolder>
) : BaseRemoteDataSource(), DocumentsDataSource {
    override fun loadFolderBreadCrumb(institutionId: String, folderId: String): Single<List<InstitutionFolder>> {
        // A null data field becomes an empty list, so the Single succeeds with no folders instead
        // of failing.
        return callSingle(documentsApi.loadFolderBreadCrumb(institutionId, folderId)
                .flatMap {data ->
                    Single.just(data.data?.let { mapFromWith(it, institutionFolderRemoteModelMapper)} ?: listOf())
                })
    }

    override fun loadFileBreadCrumb(institutionId: String, documentId: String): Single<List<InstitutionFolder>> {
        // This is the same as the folder breadcrumb, but the chain is looked up from a document
        // id, and it has the same empty-list fallback.
        return callSingle(documentsApi.loadDocumentBreadCrumb(institutionId, documentId)
                .flatMap {data ->
                    Single.just(data.data?.let { mapFromWith(it, institutionFolderRemoteModelMapper)} ?: listOf())
                })
    }

    /**
     * A null data field yields a FoldersDocumentsModel built with its defaults, not an error.
     */
    override fun loadSharedWithMeDocuments(institutionID: String): Single<FoldersDocumentsModel> {
        return callSingle(documentsApi.loadSharedWithMeDocuments(institutionID)
                .flatMap {data ->
                    Single.just(data.data?.let { mapFromWith(it, foldersDocumentsRemoteModelMapper) } ?: FoldersDocumentsModel())
                })
    }

    override fun shareDocument(institutionId: String, folders: List<String>, files: List<String>, recipients: List<SharedDocumentRecipient>): Single<BaseResult> {
        // The request is built positionally with files before folders, the reverse of this
        // method's parameters. For example, folders ["a"] and files ["b", "c"] become a request
        // whose first argument is ["b", "c"]. Each recipient is converted separately through
        // shareDocumentRequestMapper.
        return callSingle(documentsApi.shareInstitutionDocument(institutionId, ShareInstitutionDocumentRequest(files, folders, recipients.mapFromWith(shareDocumentRequestMapper)))
                .flatMap {
                    // A null message becomes an empty string, so the BaseResult always carries a
                    // non-null message. All other response content is dropped.
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    /**
     * The id and type values are forwarded to the API without change.
     */
    override fun loadSharedDocumentRecipients(id: String, type: String): Single<List<SharedDocumentRecipient>> {
        return callSingle(documentsApi.loadDocumentRecipients(id, type)
                .flatMap {
                    (it.data)?.let {result ->
                        Single.just(result.recipients.mapFromWith(sharedDocumentMapper))
                    } ?: Single.just(listOf<SharedDocumentRecipient>())
                })
    }

    override fun renameInstitutionFolder(institutionId: String, folderId: String, folderName: String, folderParent: String): Single<BaseResult> {
        // The parent id travels in the request body together with the new name.
        return callSingle(documentsApi.renameInstitutionFolder(institutionId, folderId, RenameInstitutionFolderRequest(folderName, folderParent))
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    override fun renameInstitutionDocument(institutionId: String, documentId: String, documentName: String, documentParentId: String): Single<BaseResult> {
        // The document's parent id is sent in the body with the new name, the same as for folder
        // renames.
        return callSingle(documentsApi.renameInstitutionDocument(institutionId, documentId, RenameInstitutionDocumentRequest(documentName, documentParentId))
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    /**
     * The folder id comes before the institution id here, unlike most methods in this class. The
     * API call receives them in that same order.
     */
    override fun deleteFolder(folderID: String, institutionID: String): Single<BaseResult> {
        return callSingle(documentsApi.deleteFolder(folderID, institutionID)
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    override fun deleteDocument(documentID: String, institutionID: String): Single<BaseResult> {
        return callSingle(documentsApi.deleteDocument(documentID, institutionID)
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    override fun createInstitutionFolder(institutionID: String, folderName: String, parent: String): Single<BaseResult> {
        return callSingle(documentsApi.createInstitutionFolder(institutionID, CreateInstitutionFolderRequest(folderName, parent))
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    /**
     * The target folder id sits between the moved folder's id and the institution id, and the API
     * receives them in that order.
     */
    override fun moveFolder(folderID: String, movedToFolderID: String, institutionID: String): Single<BaseResult> {
        return callSingle(documentsApi.moveFolder(folderID, movedToFolderID, institutionID)
                 .flatMap {
                     Single.just(BaseResult.Builder().message(it.message ?: "").build())
                 })
    }

    override fun moveDocument(documentID: String, movedToFolderID: String, institutionID: String): Single<BaseResult> {
        return callSingle(documentsApi.moveDocument(documentID, movedToFolderID, institutionID)
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

    /**
     * The nullable childID is passed to the API as-is. A null data field yields a default
     * FoldersDocumentsModel.
     */
    override fun loadInstitutionDocuments(institutionID: String, folderID: String, childID: String?): Single<FoldersDocumentsModel> {
        return callSingle(documentsApi.loadInstitutionDocuments(institutionID, folderID, childID)
                .flatMap { documentsFileInternal ->
                    Single.just(documentsFileInternal.data?.let { mapFromWith(it, foldersDocumentsRemoteModelMapper) } ?: FoldersDocumentsModel())
                })
    }

    /**
     * This overload of createInstitutionFolder is told apart only by its parameter type. It calls
     * createDocumentFile, so it creates a document from the ready-made request, not a folder.
     */
    override fun createInstitutionFolder(institutionID: String, createInstitutionDocumentRequest: CreateInstitutionDocumentRequest): Single<BaseResult> {
        return callSingle(documentsApi.createDocumentFile(institutionID, createInstitutionDocumentRequest)
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                })
    }

}
