/*
 * Builds the address of the current institution's invoice export without fetching it. The session
 * manager supplies the institute, and its id goes into a path joined straight after baseUrl, so
 * baseUrl must end with a slash. One query pair is then appended for each non-null filter in the
 * params. A failed institute lookup fails the returned Single before any URL is built.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single
import java.net.URLEncoder

class ConstructInvoicesDownloadLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val baseUrl: String
) : BaseSingleUseCase<String, DownloadInvoicesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DownloadInvoicesParams?): Single<String> {
        return sessionManager.getCurrentInstitute().flatMap { currentInstitute ->
            var url = "${baseUrl}v1/institutions/${currentInstitute.id}/billing/invoices/download?"

            // Values are URL-encoded before being appended, and a null params object
            // yields the unfiltered URL.
            params?.status?.let {
                // Every pair ends with "&", so the result always ends in "?" or "&". URLEncoder
                // does form encoding, so a payer name "Ann Lee" becomes payer_name=Ann+Lee&.
                url += "status=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.invoiceStartDate?.let {
                url += "invoice_start_date=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.invoiceEndDate?.let {
                url += "invoice_end_date=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.payerName?.let {
                url += "payer_name=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.childName?.let {
                url += "child_name=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.childStatuses?.let {
                url += "child_status=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.invoiceDateStartDate?.let {
                url += "invoice_date_start_date=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.invoiceDateEndDate?.let {
                url += "invoice_date_end_date=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.classID?.let {
                url += "class_id=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.order?.let {
                url += "order=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            params?.orderBy?.let {
                url += "order_by=${URLEncoder.encode("$it", "UTF-8")}&"
            }

            // Only the two spreadsheet constants map to their own extensions, and any other format
            // value asks for csv. For example, XLSX gives format=xlsx& and anything else gives
            // format=csv&. These literals need no encoding.
            params?.format?.let {
                val format = when (it) {
                    MediaModel.FILE_TYPE_DOCUMENT_XLS -> "xls"
                    MediaModel.FILE_TYPE_DOCUMENT_XLSX -> "xlsx"
                    else -> "csv"
                }
                url += "format=$format&"
            }
            Single.just(url)
        }
    }
}
