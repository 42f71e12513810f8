/*
 * Sends a password change through ChangePasswordDataSource and hands back its String result,
 * running on the thread executor and delivering on the post thread executor.
 */
package com.soldebex.domain.accountsettings.changePassword

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChangePassword
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class CallChangePassword(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val changePasswordDataSource: ChangePasswordDataSource
) : BaseSingleUseCase<String?>(threadExecutor, postThreadExecutor) {
    /**
     * Expects a ChangePassword under "change_password"; a missing key or another type makes the
     * cast throw while the Single is built. map { it } retypes Single<String> as Single<String?>.
     */
    override fun buildUseCaseSingle(params: Params): Single<String?> =
        changePasswordDataSource.changePassword(params["change_password"] as ChangePassword).map { it }
}
