/*
 * Uploads a child's photo in three chained steps. First it gets the current institute from the
 * session, then it passes that institute's id, the child ID and the photo to the data source, and
 * on success it tells the child-state publisher that the child changed. If any step fails, the
 * Single ends with an error and no notification is sent.
 */
package com.soldebex.domain.children.profile

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Edit-Child photo usecase. Uploads the photo for the current institute and notifies listeners on success.
 */
class EditChildPhoto(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager,
    private val childEditPublisher: IChildStatePublisher
) : BaseSingleUseCase<BaseResult, EditChildPhotoParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: EditChildPhotoParams?): Single<BaseResult> {
        // Null params send an empty child ID and photo, and the success notification then carries
        // an empty ID too.
        return sessionManager.getCurrentInstitute().flatMap { instituteInfo -> Single.just(instituteInfo.id) }
                .flatMap { instituteId: String ->
                    childrenDataSource.editChildPhoto(
                        instituteId,
                        params?.childId ?: "",
                        params?.photo ?: ""
                    )
                }
                .doOnSuccess { childEditPublisher.notifyChildChanged(params?.childId ?: "") }
    }
}
