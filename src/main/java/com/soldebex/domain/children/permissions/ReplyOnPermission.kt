/*
 * Saves the logged-in user's reply to a child's permission. The user is resolved from the session,
 * then the child id, permission id, user id and reply text go to
 * childrenDataSource.saveChildPermissionReply.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.core.domain.extension.toReplyText

import io.reactivex.Single

class ReplyOnPermission(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    internal val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<BaseResult, ReplyOnPermissionParams?>(threadExecutor, postThreadExecutor) {
    /**
     * Null params or null ids become empty strings. With null params, toReplyText is never called
     * and the reply is empty.
     */
    override fun buildUseCaseSingle(params: ReplyOnPermissionParams?): Single<BaseResult> {
        // The save is keyed by the user id, not an institute; if loggedInUser fails, nothing is
        // saved.
        return sessionManager.loggedInUser
            .flatMap { user ->
                childrenDataSource.saveChildPermissionReply(
                    childID = params?.childID.orEmpty(),
                    userID = user.id,
                    permissId = params?.permissionID.orEmpty(),
                    reply = params?.let { it.reply.toReplyText() }.orEmpty()
                )
            }
    }
}
