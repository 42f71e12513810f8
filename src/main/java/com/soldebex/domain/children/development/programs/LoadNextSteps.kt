/*
 * Use case on the keyed Params bag. It reads the institute, page, key worker, room, date and child
 * entries, formats the date for the server and passes everything in a single call to
 * ProgramsDataSource.loadNextSteps.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.NextStepModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * One page of the institute's next steps. Empty filters and a date of 0 are left out of the query.
 */
class LoadNextSteps(threadExecutor: ThreadExecutor,
                    postThreadExecutor: PostThreadExecutor,
                    private val programsDataSource: ProgramsDataSource,
                    private val dateFormatter: DateFormatter)
    : BaseSingleUseCase<List<NextStepModel>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<NextStepModel>> {
        // A null, zero or negative date becomes null, so no date is sent. For example, 0 gives
        // null, while any positive value is formatted by formatToServerMainDate.
        val date = params.get<Long?>("date")?.takeIf { it > 0 }
        // Key spellings are exact and mixed: "institutions_id", "keyWorker" and "Room" differ in
        // style. A filter made only of spaces is not empty and is sent as it is.
        return programsDataSource.loadNextSteps(
            params.get("institutions_id"),
            params.get("page"),
            params.get<String?>("keyWorker")?.takeIf { it.isNotEmpty() },
            params.get<String?>("Room")?.takeIf { it.isNotEmpty() },
            date?.let { dateFormatter.formatToServerMainDate(it) },
            params.get<String?>("child")?.takeIf { it.isNotEmpty() }
        )
    }
}
