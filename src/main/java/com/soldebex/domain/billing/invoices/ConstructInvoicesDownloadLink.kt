package com.soldebex.domain.billing.invoices

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Builds the invoice export URL from the current institute and optional filters; it makes no
 * network call and only emits the assembled string.
 */
class ConstructInvoicesDownloadLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val baseUrl: String
) : BaseSingleUseCase<String, DownloadInvoicesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DownloadInvoicesParams?): Single<String> {
        return sessionManager.getCurrentInstitute().flatMap { currentInstitute ->
            var url = "${baseUrl}v1/institutions/${currentInstitute.id}/billing/invoices/download?"

            // Values are interpolated as given, with no URL encoding, and a null params object
            // yields the unfiltered URL.
            params?.status?.let {
                url += "status=$it&"
            }

            params?.invoiceStartDate?.let {
                url += "invoice_start_date=$it&"
            }

            params?.invoiceEndDate?.let {
                url += "invoice_end_date=$it&"
            }

            params?.payerName?.let {
                url += "payer_name=$it&"
            }

            params?.childName?.let {
                url += "child_name=$it&"
            }

            params?.childStatuses?.let {
                url += "child_status=$it&"
            }

            params?.invoiceDateStartDate?.let {
                url += "invoice_date_start_date=$it&"
            }

            params?.invoiceDateEndDate?.let {
                url += "invoice_date_end_date=$it&"
            }

            params?.classID?.let {
                url += "class_id=$it&"
            }

            params?.order?.let {
                url += "order=$it&"
            }

            params?.orderBy?.let {
                url += "order_by=$it&"
            }

            // Only the two spreadsheet constants map to their own extension; any other non-null
            // format falls back to "csv".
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
