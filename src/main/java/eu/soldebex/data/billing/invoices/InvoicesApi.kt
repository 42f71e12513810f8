/*
 * Declares the Retrofit endpoints for institution billing: child statements, deposits, payers,
 * invoice payments, reports, Stripe payment links, checkout status, and institution-wide invoice,
 * deposit and payer listings. Retrofit turns each method into an HTTP request whose path is filled
 * from the @Path arguments and whose query string comes from the @Query arguments. Every path
 * starts with v1/institutions/{institution_id}, and child-level calls add
 * billing/children/{child_id}. The companion object builds invoice and credit-note document URLs
 * as plain strings from ApiClient.baseUrl instead of declaring requests for them.
 */
package eu.soldebex.data.billing.invoices

import com.soldebex.domain.entities.BaseResult

import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.entities.AddDepositRequestModel
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildTransactionReportResponse
import eu.soldebex.data.entities.InstituteDepositesRemote
import eu.soldebex.data.entities.InstitutionInvoicesResponse
import eu.soldebex.data.entities.InvoiceDepositRemote
import eu.soldebex.data.entities.InvoicePaymentsRemote
import eu.soldebex.data.entities.InvoiceStatementRemote
import eu.soldebex.data.entities.PayersRemoteResponse
import eu.soldebex.data.entities.PaymentStatusResponse
import eu.soldebex.data.entities.StripePaymentLinkResponse
import eu.soldebex.data.entities.StripePaymentRequestRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method returns a Single of a BaseResponse wrapper, so a call yields exactly one response
 * or one error. The HTTP request runs only when that Single is subscribed.
 */
interface InvoicesApi {

    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/child-statement")
    fun getChildStatement(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Query("page") page: Int
    ):  Single<BaseResponse<InvoiceStatementRemote>>


    /**
     * Unlike the statement and the reports, a child's deposits come back as one whole list with no
     * page parameter.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/deposits")
    fun getDeposits(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String
    ):  Single<BaseResponse<List<InvoiceDepositRemote>>>


    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/payers")
    fun getPayers(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String
    ):  Single<BaseResponse<PayersRemoteResponse>>

    /**
     * Lists the payments of one invoice, which is identified by the institution, the child and the
     * invoice in the path.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/invoices/{invoice_id}/payments")
    fun getInvoicePayments(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Path("invoice_id") invoiceId: String
    ):  Single<BaseResponse<InvoicePaymentsRemote>>

    /**
     * Paged in the same way as getChildStatement, but it reads the payer_invoice_reports path.
     */
    @GET("v1/institutions/{institution_id}/billing/children/{child_id}/payer_invoice_reports")
    fun getChildReports(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Query("page") page: Int
    ):  Single<BaseResponse<ChildTransactionReportResponse>>


    /**
     * Despite its get prefix, this is a POST that sends the request body. It shares its body and
     * response types with getPayerPaymentUrl.
     */
    @POST("v1/institutions/{institution_id}/billing/children/{child_id}/payments/stripe")
    fun getInvoicePaymentUrl(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Body paymentRequestRemote: StripePaymentRequestRemote
    ):  Single<BaseResponse<StripePaymentLinkResponse>>


    /**
     * Same body and response as getInvoicePaymentUrl, with payer_id added to the path after the
     * child.
     */
    @POST("v1/institutions/{institution_id}/billing/children/{child_id}/payers/{payer_id}/payments/stripe")
    fun getPayerPaymentUrl(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Path("payer_id") payerId:String,
            @Body paymentRequestRemote: StripePaymentRequestRemote
    ):  Single<BaseResponse<StripePaymentLinkResponse>>


    /**
     * The value passed as invoiceId fills the deposit_id path segment; returnDeposit does the
     * same.
     */
    @DELETE("v1/institutions/{institution_id}/billing/children/{child_id}/deposits/{deposit_id}")
    fun deleteDeposit(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Path("deposit_id") invoiceId: String
    ):  Single<BaseResponse<BaseResult>>

    /**
     * A POST with no body: the return action is chosen only by the /return suffix on the deposit
     * path.
     */
    @POST("v1/institutions/{institution_id}/billing/children/{child_id}/deposits/{deposit_id}/return")
    fun returnDeposit(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Path("deposit_id") invoiceId: String
    ):  Single<BaseResponse<BaseResult>>

    /**
     * Same path as getDeposits, but a POST with an AddDepositRequestModel body, so it adds to the
     * child's deposit collection.
     */
    @POST("v1/institutions/{institution_id}/billing/children/{child_id}/deposits")
    fun addDeposit(
            @Path("institution_id") instituteId: String,
            @Path("child_id") childId: String,
            @Body addDepositRequestModel: AddDepositRequestModel
    ):  Single<BaseResponse<BaseResult>>


    /**
     * Scoped to the institution only, not to a child. session_id is always sent; Retrofit leaves
     * out a query parameter whose value is null, so a null status is not sent.
     */
    @GET("v1/institutions/{institution_id}/billing/checkout-session-status")
    fun getInvoicePaymentStatus(
            @Path("institution_id") instituteId: String,
            @Query("session_id") sessionID: String,
            @Query("status") status: String?
    ):  Single<BaseResponse<PaymentStatusResponse>>


    /**
     * Every filter is nullable and dropped when null. For example, page=1 with only status="x" set
     * requests billing/deposits?page=1&status=x.
     */
    @GET("v1/institutions/{institution_id}/billing/deposits")
    fun getInstituteDeposits(
            @Path("institution_id") instituteId: String,
            @Query("page") page: Int,
            @Query("status") status: String?,
            @Query("from_date") depositStartDate: String?,
            @Query("to_date") depositEndDate: String?,
            @Query("payer_name") payerName: String?,
            @Query("child_name") childName: String?,
            @Query("class_id") classID: String?,
            @Query("order") order: String?,
            @Query("order_by") orderBy: String?
    ): Single<BaseResponse<InstituteDepositesRemote>>

    /**
     * Query parameters are added in the order they are declared, so page comes last here. For
     * example, status="x" with page=2 gives billing/invoices?status=x&page=2. The invoice_date_*
     * pair is a separate filter from the invoice_start_date/invoice_end_date pair.
     */
    @GET("v1/institutions/{institution_id}/billing/invoices")
    fun getInstituteInvoices(
            @Path("institution_id") instituteId: String,
            @Query("status") status: String?,
            @Query("invoice_start_date") invoiceStartDate: String?,
            @Query("invoice_end_date") invoiceEndDate: String?,
            @Query("payer_name") payerName: String?,
            @Query("child_name") childName: String?,
            @Query("child_status") childStatus: String?,
            @Query("invoice_date_start_date") invoiceDateStartDate: String?,
            @Query("invoice_date_end_date") invoiceDateEndDate: String?,
            @Query("class_id") classID: String?,
            @Query("order") order: String?,
            @Query("order_by") orderBy: String?,
            @Query("page") page: Int
    ): Single<BaseResponse<InstitutionInvoicesResponse>>

    /**
     * The only listing that sends per_page. balance and balance_operator are separate nullable
     * values, so either one can be sent without the other.
     */
    @GET("v1/institutions/{institution_id}/billing/payers")
    fun getInstitutePayers(
            @Path("institution_id") instituteId: String,
            @Query("page") page: Int,
            @Query("per_page") perPage: Int,
            @Query("payer_name") payerName: String?,
            @Query("child_name") childName: String?,
            @Query("balance") balance: String?,
            @Query("balance_operator") operator: String?,
            @Query("order") order: String?,
            @Query("order_by") orderBy: String?
    ): Single<BaseResponse<PayersRemoteResponse>>

    /**
     * These helpers make no request. They return full URL strings for documents that are fetched
     * outside the Retrofit methods above.
     */
    companion object {

        // Joins the path straight onto ApiClient.baseUrl with no added slash. With a base URL
        // ending in "/", ids 12, 34, 56 give base +
        // "v1/institutions/12/billing/children/34/invoices/56". The ids are not URL-encoded.
        fun getInvoiceDocumentUrl(
                instituteId: String,
                childId: String,
                invoiceId: String
        ): String {
            return "${ApiClient.baseUrl}v1/institutions/$instituteId/billing/children/" +
                    "$childId/invoices/$invoiceId"
        }

        // Same pattern as getInvoiceDocumentUrl, ending in credit-notes/{creditNoteId} instead of
        // invoices/{invoiceId}.
        fun getCreditNoteDocumentUrl(
                instituteId: String,
                childId: String,
                creditNoteId: String
        ): String {
            return "${ApiClient.baseUrl}v1/institutions/$instituteId/billing/children/" +
                    "$childId/credit-notes/$creditNoteId"
        }
    }

}
