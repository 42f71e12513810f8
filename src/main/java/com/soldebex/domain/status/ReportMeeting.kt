/*
 * Reports staff meeting status in the current institute. It reads "meeting_request", looks up the
 * institute id and passes both to reportMeeting.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ReportMeetingRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Reports staff into or out of a meeting (the "meeting_request") in the current institute; gives the server's message.
 */
class ReportMeeting(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> {
        // Read once while building the Single; resubscribing sends the same request again.
        val request = params.getWith<ReportMeetingRequest>("meeting_request")
        // The BaseResult is reduced to its message, as in ReportChildMood, so its other fields are
        // not passed on.
        return sessionManager.getCurrentInstitute().flatMap { statusesDataSource.reportMeeting(it.id, request) }.map { it.message }
    }
}
