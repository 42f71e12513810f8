/*
 * Retrofit interface for the billing payment endpoints, each returning an RxJava Single that wraps
 * the payload in BaseResponse, with paths under the institution given by institution_id. The
 * companion object builds a document address instead of making a request.
 */
package eu.soldebex.data.billing.payments

import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.InstitutionPaymentStatusRemote
import eu.soldebex.data.entities.InstitutionPaymentsListResponse
import eu.soldebex.data.entities.PaymentMethodRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentsApi {

    @GET("v1/institutions/{institution_id}/billing/payment-statuses")
    fun getPaymentStatuses(
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<List<InstitutionPaymentStatusRemote>>>

    @GET("v1/institutions/{institution_id}/billing/payment-methods")
    fun getPaymentMethods(
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<List<PaymentMethodRemote>>>

    @GET("v1/institutions/{institution_id}/billing/payments")
    fun getInstitutionPayments(
        @Path("institution_id") institutionId: String,
        @Query("payment_date_start_date") paymentDateStartDate: String?,
        @Query("payment_date_end_date") paymentDateEndDate: String?,
        @Query("created_at_start_date") createdAtStartDate: String?,
        @Query("created_at_end_date") createdAtEndDate: String?,
        @Query("payer_name") payerName: String?,
        @Query("child_name") childName: String?,
        @Query("payment_method") paymentMethod: String?,
        @Query("trans_ref") transRef: String?,
        @Query("class_id") classID: String?,
        @Query("order_by") orderBy: String?,
        @Query("order") order: String?,
        @Query("page") page: Int,
        @Query("child_statuses") childStatuses: String?,
        @Query("types") types: String?,
        @Query("payment_statuses") paymentStatuses: String?
    ): Single<BaseResponse<InstitutionPaymentsListResponse>>

    /**
     * The path is appended straight after ApiClient.baseUrl with no separator added, so the result
     * is a valid address only if baseUrl ends with a slash.
     */
    companion object {

        // The document is fetched by the viewer itself, so only its address is built here.
        fun getPaymentDocument(institutionId: String, childId: String, paymentId: String): String =
            "${ApiClient.baseUrl}v1/institutions/$institutionId/billing/children/$childId/payments/$paymentId"
    }
}
