/*
 * Builds a download address for the current institution's billing payers list, carrying the same
 * filters and sort order as the payers listing. The session Single supplies the institution, and
 * the finished address is emitted as a String without any network call.
 */
package com.soldebex.domain.billing.payers

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single
import java.net.URLEncoder

class ConstructPayersDownloadLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val baseUrl: String
) : BaseSingleUseCase<String, DownloadPayersParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DownloadPayersParams?): Single<String> {
        // The path is appended directly to baseUrl, so baseUrl must end with a slash. With null
        // params the result is only the path followed by "?".
        return sessionManager.getCurrentInstitute()
            .flatMap { institution ->
                var url = "$baseUrl" +
                    "v1/institutions/${institution.id}/billing/payers/download?"
                // Name values are URL-encoded, other values are appended as-is, and each filter is
                // added only when non-null. The URL always ends with "?" or "&".
                params?.payerName?.let { url = "${url}payer_name=${URLEncoder.encode(it, "UTF-8")}&" }
                params?.childName?.let { url = "${url}child_name=${URLEncoder.encode(it, "UTF-8")}&" }
                params?.balance?.let { url = "${url}balance=$it&" }
                params?.operator?.let { url = "${url}balance_operator=$it&" }
                params?.order?.let { url = "${url}order=$it&" }
                params?.orderBy?.let { url = "${url}order_by=$it&" }
                params?.format?.let {
                    // Only the two spreadsheet constants map to their own extensions, and any
                    // other non-null format becomes csv. FILE_TYPE_DOCUMENT_XLSX gives
                    // "format=xlsx&", while an unrecognised type gives "format=csv&".
                    val format = when (params.format) {
                        MediaModel.FILE_TYPE_DOCUMENT_XLS -> "xls"
                        MediaModel.FILE_TYPE_DOCUMENT_XLSX -> "xlsx"
                        else -> "csv"
                    }
                    url = "${url}format=$format&"
                }

                Single.just(url)
            }
    }
}
