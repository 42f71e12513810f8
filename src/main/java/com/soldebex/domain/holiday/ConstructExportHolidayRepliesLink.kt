/*
 * Builds the Excel export URL for one holiday's replies under the session's current institute and
 * emits it as a Single without calling the server. The path is baseUrl,
 * institutions/{instituteId}/holidays/{holidayID}/export/excel?, followed by optional date query
 * pairs.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ConstructExportHolidayRepliesLink(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                                        private val sessionManager: ISessionManager,
                                        private val baseUrl : String) :
        BaseSingleUseCase<String, ExportHolidayRepliesParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: ExportHolidayRepliesParams?): Single<String> {

        // baseUrl is appended directly before "institutions/", so it must supply its own trailing
        // slash.
        return sessionManager.getCurrentInstitute().flatMap { institute ->

            var url = StringBuilder()
                                .append(baseUrl)
                                .append("institutions/")
                                .append(institute.id)
                                .append("/holidays/")
                                .append(params?.holidayID)
                                .append("/export/excel?")
                                .toString()

            // Example: with both dates set, the URL ends "?start_date=S&end_date=E". With only
            // startDate it ends "start_date=S&", and with neither date it ends at the bare "?".
            url = if (params?.startDate != null) url + "start_date=" + params.startDate + "&" else url

            url = if (params?.endDate != null) url + "end_date=" + params.endDate else url

            return@flatMap Single.just(url)

        }

    }
}
