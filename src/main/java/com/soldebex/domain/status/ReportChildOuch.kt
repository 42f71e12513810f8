/*
 * Sends one ouch request model to the statuses data source and maps the BaseResult reply to its
 * message.
 */
package com.soldebex.domain.status

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ReportChildOuchRequestModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Reports an "ouch" (incident note) for children (the "report_ouch_request"); gives the server's message.
 */
class ReportChildOuch(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * Unlike the other report use cases, this one looks up no institute id from the session, so
     * the request model is everything the data source receives.
     */
    override fun buildUseCaseSingle(params: Params): Single<String> =
        statusesDataSource.reportChildOuch(params.getWith("report_ouch_request")).map { it.message }
}
