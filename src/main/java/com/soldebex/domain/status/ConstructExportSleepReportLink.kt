/*
 * Builds, without any network call, the URL for exporting the current institute's sleep statuses.
 * Each non-null filter in ExportSleepReportParams is appended as a query parameter.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ConstructExportSleepReportLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val baseUrl: String
) : BaseSingleUseCase<String, ExportSleepReportParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: ExportSleepReportParams?): Single<String> {
        return sessionManager.currentInstitute
            .flatMap {
                var url = baseUrl + "institutions/" + it.id + "/sleep-statuses/export?"
                // Values are appended as given, without URL encoding, and every filter except
                // children ends with '&'. With only from = a and children = c the query is
                // from=a&children=c. With no filters the URL ends in '?'.
                if (params?.from != null) url += "from=${params.from}&"
                if (params?.to != null) url += "to=${params.to}&"
                if (params?.classroom != null) url += "classroom=${params.classroom}&"

                Single.just(if (params?.children != null) url + "children=${params.children}" else url)
            }
    }
}
