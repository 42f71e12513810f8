/*
 * Runs the permission check as a single-result use case. The codes come from the "permissions"
 * Params entry, and a missing or null entry is checked as an empty list. The answer maps each code
 * to whether it is granted.
 */
package eu.soldebex.android.app.permissions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager

import io.reactivex.Single

/**
 * Whether the signed-in user holds each of the "permissions" codes.
 */
class CheckPermissionsGranted(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val permissionsManager: IPermissionsManager
) : BaseSingleUseCase<Map<String, Boolean>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<Map<String, Boolean>> =
        permissionsManager.isPermissionsGranted(params.getAs<List<String>?>("permissions") ?: emptyList())
}
