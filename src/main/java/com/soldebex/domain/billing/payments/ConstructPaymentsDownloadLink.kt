/*
 * Builds the URL for downloading the current institute's payment list with the chosen filters,
 * without making any network call. The current institute arrives from the session manager as a
 * Single. Its id goes into the path under baseUrl, and each non-null field of
 * DownloadPaymentsParams adds one query pair. The finished string is then emitted as a new Single.
 * A null params gives the bare path ending in "download?".
 */
package com.soldebex.domain.billing.payments

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single
import java.net.URLEncoder

/**
 * baseUrl is joined to "v1/institutions/" with no separator added, so it has to end with a slash
 * for the path to be well formed.
 */
class ConstructPaymentsDownloadLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val baseUrl: String
) : BaseSingleUseCase<String, DownloadPaymentsParams>(threadExecutor, postThreadExecutor) {
    /**
     * Errors from getCurrentInstitute pass straight through, and an exception thrown while
     * building the string inside flatMap reaches subscribers as onError rather than escaping the
     * call.
     */
    override fun buildUseCaseSingle(params: DownloadPaymentsParams?): Single<String> {
        return sessionManager
            .getCurrentInstitute()
            .flatMap { institute ->
                var url: String = baseUrl + "v1/institutions/" + institute.id + "/billing/payments/download?"
                // Every present filter appends "key=value&", so the URL always ends with "?" or
                // "&", e.g. "...download?start_date=X&". Payer and child names and the transfer
                // reference are URL-encoded; other values are appended as they are.
                if (params?.paymentDateStartDate != null) url += "start_date=" + params.paymentDateStartDate + "&"
                if (params?.paymentDateEndDate != null) url += "end_date=" + params.paymentDateEndDate + "&"
                if (params?.payerName != null) url += "payer_name=" + URLEncoder.encode(params.payerName.toString(), "UTF-8") + "&"
                if (params?.childName != null) url += "child_name=" + URLEncoder.encode(params.childName.toString(), "UTF-8") + "&"
                if (params?.childStatuses != null) url += "child_status=" + params.childStatuses + "&"
                if (params?.creationDateStartDate != null) url += "creation_start_date=" + params.creationDateStartDate + "&"
                if (params?.creationDateEndDate != null) url += "creation_end_date=" + params.creationDateEndDate + "&"
                if (params?.classesIDs != null) url += "class_id=" + params.classesIDs + "&"
                if (params?.transferReference != null) url += "transaction_ref=" + URLEncoder.encode(params.transferReference.toString(), "UTF-8") + "&"
                if (params?.paymentMethod != null) url += "payment_method=" + params.paymentMethod + "&"
                if (params?.paymentTypes != null) url += "type=" + params.paymentTypes + "&"
                if (params?.paymentStatuses != null) url += "payment_status=" + params.paymentStatuses + "&"
                if (params?.order != null) url += "order=" + params.order + "&"
                if (params?.orderBy != null) url += "order_by=" + params.orderBy + "&"

                // The format code picks the file extension: FILE_TYPE_DOCUMENT_XLS gives
                // "format=xls&", FILE_TYPE_DOCUMENT_XLSX gives "format=xlsx&", and any other
                // number falls back to "format=csv&".
                if (params?.format != null) {
                    url += "format=" + when (params.format!!.toInt()) {
                        MediaModel.FILE_TYPE_DOCUMENT_XLS -> "xls"
                        MediaModel.FILE_TYPE_DOCUMENT_XLSX -> "xlsx"
                        else -> "csv"
                    } + "&"
                }

                Single.just(url)
            }
    }
}
