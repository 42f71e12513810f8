/*
 * Declares the billing back end that the invoice use cases read from and write to, and every call
 * returns an RxJava Single that emits one result or an error. The institute id is always an
 * explicit argument, and the use cases shown take it from the session manager's current institute
 * before calling in. Nullable String arguments are optional filters that a caller can leave null.
 */
package com.soldebex.domain.billing.invoices

import com.soldebex.domain.billing.deposits.AddDepositModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.entities.ChildTransactionReport
import com.soldebex.domain.entities.InstituteDeposits
import com.soldebex.domain.entities.InstitutionInvoicesModel
import com.soldebex.domain.entities.InstitutionPayersModel
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.ParentPaySessionModel

import io.reactivex.Single

interface InvoicesDataSource {
    /**
     * The filter set matches the query keys that ConstructInvoicesDownloadLink writes for the
     * export, apart from page here and format there. The listed rows and the exported file apply
     * the same filters only if both change together.
     */
    fun loadInstitutionInvoices(
        page: Int, instituteId: String,
        status: String?,
        invoiceStartDate: String?,
        invoiceEndDate: String?,
        payerName: String?,
        childName: String?,
        childStatus: String?,
        invoiceDateStartDate: String?,
        invoiceDateEndDate: String?,
        classID: String?,
        order: String?,
        orderBy: String?
    ): Single<InstitutionInvoicesModel>

    fun loadInstitutionDeposits(
        page: Int,
        instituteId: String,
        status: String?,
        depositStartDate: String?,
        depositEndDate: String?,
        payerName: String?,
        childName: String?,
        classID: String?,
        order: String?,
        orderBy: String?
    ): Single<InstituteDeposits>

    fun addDeposit(addDepositModel: AddDepositModel, instituteId: String): Single<BaseResult>

    /**
     * Unlike the other paged loaders, this one also takes a page size, and balance and operator
     * are strings passed through as given.
     */
    fun loadInstitutionPayers(
        page: Int,
        perPage: Int,
        instituteId: String,
        payerName: String?,
        childName: String?,
        balance: String?,
        operator: String?,
        order: String?,
        orderBy: String?
    ): Single<InstitutionPayersModel>

    fun loadChildPayers(childId: String, instituteId: String): Single<List<InvoicePayer>>

    /**
     * LoadChildInvoiceStatement runs the returned statement through a TransactionsProcessor before
     * emitting it.
     */
    fun loadChildStatement(childId: String, instituteId: String, page: Int): Single<InvoiceStatement>

    fun loadChildReports(
        childId: String,
        instituteId: String,
        page: Int
    ): Single<PagedList<ChildTransactionReport>>

    fun loadInvoiceDocument(
        childId: String,
        instituteId: String,
        invoiceId: String
    ): Single<BillingDocument>

    fun loadInvoicePayments(
        childId: String,
        instituteId: String,
        invoiceId: String
    ): Single<InvoicePayments>

    fun loadCreditNoteDocument(
        childId: String,
        instituteId: String,
        creditNoteID: String
    ): Single<BillingDocument>

    fun loadChildDeposits(
        childId: String,
        instituteId: String
    ): Single<List<InvoiceDeposit>>

    fun deleteDeposit(
        childId: String,
        instituteId: String,
        invoiceId: String
    ): Single<BaseResult>

    fun returnDeposit(
        childId: String,
        instituteId: String,
        invoiceId: String
    ): Single<BaseResult>

    /**
     * Both payment-URL calls return a ParentPaySessionModel for the given amount. They differ only
     * in whether an invoice id or a payer id names what is paid.
     */
    fun loadInvoicePaymentUrl(
        childId: String,
        instituteId: String,
        invoiceID: String,
        amount: Double
    ): Single<ParentPaySessionModel>

    fun loadPayerPaymentUrl(
        childId: String,
        instituteId: String,
        payerID: String,
        amount: Double
    ): Single<ParentPaySessionModel>

    fun loadInvoicePaymentStatus(
        instituteId: String,
        sessionID: String,
        status: String?
    ): Single<String>
}
