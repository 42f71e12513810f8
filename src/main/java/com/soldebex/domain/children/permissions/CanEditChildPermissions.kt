/*
 * Answers whether the user may edit child permission replies. It asks checkPermissionsGranted
 * about that single permission key and reduces the returned map to one Boolean.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CanEditChildPermissions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val checkPermissionsGranted: SingleUseCase<Map<String, Boolean>>
) :
    BaseSingleUseCase<Boolean>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<Boolean> {
        return checkPermissionsGranted.getSingle(Params("permissions" to listOf(EDIT_PERMISSION)))
            .flatMap {
                // If the map lacks the key, the result is false, so a missing entry counts as not
                // granted.
                Single.just(it[EDIT_PERMISSION] ?: false)
            }
    }

    companion object {
        private const val EDIT_PERMISSION = "edit_child_permission_reply"
    }
}
