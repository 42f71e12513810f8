package com.soldebex.domain.boarding

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BoardingLinksModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Loads the help links of one page of the app; null params load the links of an empty page code.
 */
class LoadPageLinks(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val boardingDataSource: BoardingDataSource
) : BaseSingleUseCase<List<BoardingLinksModel>, LoadPageLinksParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadPageLinksParams?): Single<List<BoardingLinksModel>> =
        boardingDataSource.loadPageLinks(params?.pageCode ?: "")
}
