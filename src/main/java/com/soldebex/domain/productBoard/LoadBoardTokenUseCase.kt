/*
 * Looks up the product board token for the current session's institute and returns it as a Single
 * string.
 */
package com.soldebex.domain.productBoard

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadBoardTokenUseCase(
        threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
        private val boardDataSource: ProductBoardDataSource,
        private val sessionManager: ISessionManager): BaseSingleUseCase<String, Params>(threadExecutor, postThreadExecutor){


    override fun buildUseCaseSingle(params: Params?): Single<String> {

        // Token loading starts only after the institute is emitted, and an error from either
        // Single ends the result.
        return sessionManager.currentInstitute.flatMap {

            // Keeps only the token field of the loaded board data.
            boardDataSource.loadProductBoardToken(it.id).flatMap { Single.just(it.token) }
        }
    }


}
