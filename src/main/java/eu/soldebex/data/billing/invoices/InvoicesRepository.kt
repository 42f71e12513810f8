/*
 * Implements InvoicesDataSource by handing each call, with its arguments unchanged, to another
 * InvoicesDataSource given at construction. It does no caching, mapping, retrying or thread
 * switching. The Single from the delegate is returned as it is, so its values, errors and
 * scheduling reach the caller unchanged. Changing a method in the InvoicesDataSource interface
 * means changing both the override and the forwarded call here.
 */
package eu.soldebex.data.billing.invoices

import com.soldebex.domain.billing.deposits.AddDepositModel
import com.soldebex.domain.billing.invoices.InvoicesDataSource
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

/**
 * remoteDataSource is the only state. Because its type is the same interface this class
 * implements, any InvoicesDataSource can be passed in.
 */
class InvoicesRepository constructor(private val remoteDataSource: InvoicesDataSource) :
        InvoicesDataSource {

    /**
     * Here the child id comes before the institute id, the reverse of the order in InvoicesApi
     * paths. Both are String, so the compiler will not catch them being swapped at a call site.
     */
    override fun loadCreditNoteDocument(
            childId: String,
            instituteId: String,
            creditNoteID: String
    ): Single<BillingDocument> =
            remoteDataSource.loadCreditNoteDocument(childId, instituteId, creditNoteID)

    /**
     * amount is a Double and is passed on as it is, with no rounding or range check in this class.
     */
    override fun loadInvoicePaymentUrl(
            childId: String,
            instituteId: String,
            invoiceID: String,
            amount: Double
    ): Single<ParentPaySessionModel> =
            remoteDataSource.loadInvoicePaymentUrl(childId, instituteId, invoiceID, amount)


    /**
     * A nullable status is forwarded as null, and the result is a plain String rather than a
     * model.
     */
    override fun loadInvoicePaymentStatus(instituteId: String,sessionID: String, status: String?): Single<String> =
            remoteDataSource.loadInvoicePaymentStatus(instituteId,sessionID, status)


    /**
     * Payer-level version of loadInvoicePaymentUrl: payerID takes the place of invoiceID, and the
     * amount is handled the same way.
     */
    override fun loadPayerPaymentUrl(
            childId: String,
            instituteId: String,
            payerID: String,
            amount: Double
    ): Single<ParentPaySessionModel> =
            remoteDataSource.loadPayerPaymentUrl(childId, instituteId, payerID, amount)


    /**
     * page is forwarded without any check, so zero or negative values reach the delegate.
     */
    override fun loadChildReports(
            childId: String,
            instituteId: String,
            page: Int
    ): Single<PagedList<ChildTransactionReport>> =
            remoteDataSource.loadChildReports(childId, instituteId, page)


    /**
     * Here page comes before instituteId. The eight nullable String filters that follow keep their
     * positions; they share one type, so a swap in either signature would still compile.
     */
    override fun loadInstitutionDeposits(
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
    ): Single<InstituteDeposits> =
            remoteDataSource.loadInstitutionDeposits(
                    page,
                    instituteId,
                    status,
                    depositStartDate,
                    depositEndDate,
                    payerName,
                    childName,
                    classID,
                    order,
                    orderBy
            )


    /**
     * page and perPage are adjacent Int values, and these filters are adjacent String? values, so
     * their order must match the delegate exactly.
     */
    override fun loadInstitutionPayers(
            page: Int,
            perPage: Int,
            instituteId: String,
            payerName: String?,
            childName: String?,
            balance: String?,
            operator: String?,
            order: String?,
            orderBy: String?
    ): Single<InstitutionPayersModel> =
            remoteDataSource.loadInstitutionPayers(
                    page,
                    perPage,
                    instituteId,
                    payerName,
                    childName,
                    balance,
                    operator,
                    order,
                    orderBy
            )

    /**
     * Eleven nullable String filters are forwarded by position. The invoice-date pair and the
     * invoice start/end pair are easy to confuse.
     */
    override fun loadInstitutionInvoices(
            page: Int,
            instituteId: String,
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
    ): Single<InstitutionInvoicesModel> =
            remoteDataSource.loadInstitutionInvoices(
                    page,
                    instituteId,
                    status,
                    invoiceStartDate,
                    invoiceEndDate,
                    payerName,
                    childName,
                    childStatus,
                    invoiceDateStartDate,
                    invoiceDateEndDate,
                    classID,
                    order,
                    orderBy)


    /**
     * The third argument keeps the name invoiceId, the same name that InvoicesApi.deleteDeposit
     * uses for its deposit_id segment.
     */
    override fun deleteDeposit(
            childId: String,
            instituteId: String,
            invoiceId: String
    ): Single<BaseResult> = remoteDataSource.deleteDeposit(childId, instituteId, invoiceId)


    override fun returnDeposit(
            childId: String,
            instituteId: String,
            invoiceId: String
    ): Single<BaseResult> = remoteDataSource.returnDeposit(childId, instituteId, invoiceId)


    /**
     * No separate child id is taken here; only the model and the institute are forwarded.
     */
    override fun addDeposit(
            addDepositModel: AddDepositModel,
            instituteId: String
    ): Single<BaseResult> = remoteDataSource.addDeposit(addDepositModel, instituteId)


    /**
     * Returns the whole payer list with no paging.
     */
    override fun loadChildPayers(
            childId: String,
            instituteId: String
    ): Single<List<InvoicePayer>> = remoteDataSource.loadChildPayers(childId, instituteId)


    override fun loadChildDeposits(
            childId: String,
            instituteId: String
    ): Single<List<InvoiceDeposit>> = remoteDataSource.loadChildDeposits(childId, instituteId)


    /**
     * Paged like loadChildReports, with page forwarded unchecked.
     */
    override fun loadChildStatement(
            childId: String,
            instituteId: String,
            page: Int
    ): Single<InvoiceStatement> = remoteDataSource.loadChildStatement(childId, instituteId, page)


    /**
     * Returns a BillingDocument Single, while InvoicesApi only builds a URL string for invoice
     * documents.
     */
    override fun loadInvoiceDocument(
            childId: String,
            instituteId: String,
            invoiceId: String
    ): Single<BillingDocument> = remoteDataSource.loadInvoiceDocument(
            childId,
            instituteId,
            invoiceId
    )


    /**
     * The same three ids as loadInvoiceDocument, in the same child, institute, invoice order.
     */
    override fun loadInvoicePayments(
            childId: String,
            instituteId: String,
            invoiceId: String
    ): Single<InvoicePayments> = remoteDataSource.loadInvoicePayments(
            childId,
            instituteId,
            invoiceId
    )

}
