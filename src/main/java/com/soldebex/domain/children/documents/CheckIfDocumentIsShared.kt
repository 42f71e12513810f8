/*
 * Checks whether a document is shared for a child within the current institute, yielding a
 * DocumentSharingAuthorization. The document and child IDs come from params and the institute id
 * from the session. All three go to the children data source in that order: document, child,
 * institute.
 */
package com.soldebex.domain.children.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.DocumentSharingAuthorization
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckIfDocumentIsShared(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) :
    BaseSingleUseCase<DocumentSharingAuthorization, CheckIFDocumentIsSharedParams>(
        threadExecutor,
        postThreadExecutor
    ) {
    /**
     * If params or either ID in it is null, that ID is replaced by an empty string. The check
     * still goes to the data source rather than erroring here.
     */
    override fun buildUseCaseSingle(params: CheckIFDocumentIsSharedParams?): Single<DocumentSharingAuthorization> {
        // The institute id is fetched per call through flatMap, so a change of institute in the
        // session affects the next check.
        return sessionManager.currentInstitute.flatMap { currentInstitute ->
            childrenDataSource.checkDocumentIsShared(
                params?.documentID ?: "",
                params?.childID ?: "",
                currentInstitute.id
            )
        }
    }
}
