/*
 * Loads a class's statuses by passing the class id from LoadClassStatusesParams directly to the
 * data source, with no session or institute lookup beforehand.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Status
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadClassStatuses(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<List<Status>, LoadClassStatusesParams>(threadExecutor, postThreadExecutor) {
    /**
     * When params is null, an empty string is sent as the class id instead of failing here.
     */
    override fun buildUseCaseSingle(params: LoadClassStatusesParams?): Single<List<Status>> =
            classesDataSource.loadClassStatuses(params?.classId ?: "")
}
