/*
 * Reads the current institute from the session and appends each non-null filter of
 * DownloadDepositsParams to a fixed deposits download path as a query parameter. The file format
 * is always added last.
 */
package com.soldebex.domain.billing.deposits

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single
import java.net.URLEncoder

/**
 * Builds a deposits export URL with the list's filters; it only assembles the string and makes no
 * request.
 */
class ConstructDepositsDownloadLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val baseUrl: String
) : BaseSingleUseCase<String, DownloadDepositsParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DownloadDepositsParams?): Single<String> {
        return sessionManager.getCurrentInstitute()
            .map { institution ->
                var url = "${baseUrl}v1/institutions/${institution.id}/billing/deposits/download?"
                // Each filter that is present adds "name=value&", so the trailing "&" is always
                // followed by the format parameter. Status, dates, class and sort values go in
                // without encoding.
                params?.status?.let { url = "${url}status=$it&" }
                params?.depositStartDate?.let { url = "${url}from_date=$it&" }
                params?.depositEndDate?.let { url = "${url}to_date=$it&" }
                // Only the two name filters are URL-encoded as UTF-8. For example, a payer name
                // "Ann Lee" becomes payer_name=Ann+Lee.
                params?.payerName?.let { url = "${url}payer_name=${URLEncoder.encode("$it", "UTF-8")}&" }
                params?.childName?.let { url = "${url}child_name=${URLEncoder.encode("$it", "UTF-8")}&" }
                params?.classID?.let { url = "${url}class_id=$it&" }
                params?.order?.let { url = "${url}order=$it&" }
                params?.orderBy?.let { url = "${url}order_by=$it&" }
                // Null params, or any format other than the two spreadsheet types, give csv.
                val format = when (params?.format) {
                    MediaModel.FILE_TYPE_DOCUMENT_XLS -> "xls"
                    MediaModel.FILE_TYPE_DOCUMENT_XLSX -> "xlsx"
                    else -> "csv"
                }
                "${url}format=$format"
            }
    }
}
