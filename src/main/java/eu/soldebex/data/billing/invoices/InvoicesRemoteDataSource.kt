/*
 * Adapts the InvoicesApi endpoints to the domain InvoicesDataSource contract, covering payment
 * sessions, deposits, payers, statements, reports and institution-wide listings. Each network
 * method calls one InvoicesApi endpoint and unwraps the response body inside flatMap. It converts
 * data, and for paged lists the pagination meta, through the injected mappers, then passes the
 * result through callSingle from BaseRemoteDataSource. Null payload fields become empty strings or
 * default models rather than errors. The two document loaders make no request and only pair a
 * built URL with the current headers. No mutable state is shared, so the methods can be called in
 * any order.
 */
package eu.soldebex.data.billing.invoices

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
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
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.ParentPaySessionModel

import eu.soldebex.data.common.network.HeadersProvider
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddDepositRequestModel
import eu.soldebex.data.entities.ChildTransactionReportRemote
import eu.soldebex.data.entities.InstituteDepositesRemote
import eu.soldebex.data.entities.InstitutionInvoicesResponse
import eu.soldebex.data.entities.InvoiceDepositRemote
import eu.soldebex.data.entities.InvoicePayerRemote
import eu.soldebex.data.entities.InvoicePaymentsRemote
import eu.soldebex.data.entities.InvoiceStatementRemote
import eu.soldebex.data.entities.PaginationMetaRemote
import eu.soldebex.data.entities.PayersRemoteResponse
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.StripePaymentRequestRemote

import io.reactivex.Single

/**
 * Takes one mapper per remote or domain pair, so a change to a response shape only touches the
 * matching mapper binding. HeadersProvider is used only by the document loaders.
 */
class InvoicesRemoteDataSource(
  private val invoicesApi: InvoicesApi,
  private val payerModelMapper: UniModelMapper<InvoicePayerRemote, InvoicePayer>,
  private val depositModelMapper: UniModelMapper<InvoiceDepositRemote, InvoiceDeposit>,
  private val invoiceStatementModelMapper: UniModelMapper<InvoiceStatementRemote, InvoiceStatement>,
  private val paginationMetaModelMapper: ModelMapper<PaginationMetaRemote, PaginationMeta>,
  private val invoicePaymentsRemoteModelMapper: UniModelMapper<InvoicePaymentsRemote, InvoicePayments>,
  private val addDepositRequestMapper: UniModelMapper<AddDepositModel, AddDepositRequestModel>,
  private val instituteInvoicesMapper: UniModelMapper<InstitutionInvoicesResponse, InstitutionInvoicesModel>,
  private val institutionPayerMapper: UniModelMapper<PayersRemoteResponse, InstitutionPayersModel>,
  private val instituteDepositMapper: UniModelMapper<InstituteDepositesRemote, InstituteDeposits>,
  private val childTransactionReportMapper: UniModelMapper<ChildTransactionReportRemote, ChildTransactionReport>,
  private val remoteMetaMapper: ModelMapper<RemoteMeta, MetaModel>,
  private val headersProvider: HeadersProvider
) : BaseRemoteDataSource(), InvoicesDataSource {

  override fun loadInvoicePaymentUrl(
    childId: String,
    instituteId: String,
    invoiceID: String,
    amount: Double
  ): Single<ParentPaySessionModel> {
    // invoiceID must parse as an Int; toInt throws NumberFormatException here, at call time,
    // before any Single exists, instead of as an onError signal.
    val body = StripePaymentRequestRemote(amount, invoiceID.toInt())

    // The API takes instituteId before childId, the reverse of this method's parameters, and every
    // endpoint call below keeps that order.
    return invoicesApi.getInvoicePaymentUrl(instituteId, childId, body).flatMap {
      // A missing data block yields a session with empty paymentUrl and sessionID, so callers must
      // check for emptiness instead of null.
      val paymentUrl = it.data?.paymentUrl ?: ""
      val sessionID = it.data?.sessionID ?: ""

      Single.just(ParentPaySessionModel(paymentUrl, sessionID))
    }.callSingle()
  }

  /**
   * status is nullable and is forwarded unchanged; a null paymentStatus in the response comes back
   * as an empty string.
   */
  override fun loadInvoicePaymentStatus(instituteId: String, sessionID: String, status: String?): Single<String> {
    return invoicesApi.getInvoicePaymentStatus(instituteId, sessionID, status).flatMap {
      Single.just(it.data?.paymentStatus ?: "")
    }.callSingle()
  }

  override fun loadPayerPaymentUrl(
    childId: String,
    instituteId: String,
    payerID: String,
    amount: Double
  ): Single<ParentPaySessionModel> {
    // Unlike the invoice variant, the request body carries only the amount, because the payer is
    // identified by payerID in the path.
    return invoicesApi.getPayerPaymentUrl(instituteId, childId, payerID, StripePaymentRequestRemote(amount)).flatMap {
      val paymentUrl = it.data?.paymentUrl ?: ""
      val sessionID = it.data?.sessionID ?: ""

      Single.just(ParentPaySessionModel(paymentUrl, sessionID))
    }.callSingle()
  }

  override fun loadCreditNoteDocument(
    childId: String,
    instituteId: String,
    creditNoteID: String
  ): Single<BillingDocument> {
    // fromCallable defers the work to subscription time, so headers are read fresh on each
    // subscribe, and an exception from getHeaders becomes onError. callSingle is not applied here.
    return Single.fromCallable {
      val url = InvoicesApi.getCreditNoteDocumentUrl(
          instituteId = instituteId, childId = childId, creditNoteId = creditNoteID
      )
      BillingDocument.Builder().url(url).headers(headersProvider.getHeaders()).build()
    }
  }

  override fun loadChildReports(
    childId: String,
    instituteId: String,
    page: Int
  ): Single<PagedList<ChildTransactionReport>> {
    // Paging here uses remoteMetaMapper on the whole meta object, not the pagination sub-object
    // that the other paged loaders map.
    return invoicesApi.getChildReports(instituteId, childId, page).flatMap {
      // Null data or a null reportsList both give an empty page rather than an error.
      val data = it.data?.reportsList?.mapFromWith(childTransactionReportMapper) ?: emptyList()
      // Without meta, a default MetaModel is attached, so the PagedList always has non-null meta.
      val meta = it.meta?.mapFromWith(remoteMetaMapper) ?: MetaModel()
      Single.just<PagedList<ChildTransactionReport>>(
          PagedList.Builder<ChildTransactionReport>()
            .data(data)
            .paginationMeta(meta)
            .build()
      )
    }.callSingle()
  }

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
  ): Single<InstituteDeposits> {
    // page is the second argument to this endpoint, while getInstituteInvoices takes it last. The
    // argument order must match InvoicesApi exactly because all filters are positional.
    return invoicesApi.getInstituteDeposits(
        instituteId, page, status, depositStartDate, depositEndDate,
        payerName, childName, classID, order, orderBy
    ).flatMap {
      // The fallback InstituteDeposits() still receives the pagination assignment below.
      val deposits = it.data?.mapFromWith(instituteDepositMapper) ?: InstituteDeposits()
      val paginationMeta = it.meta?.pagination?.mapFromWith(paginationMetaModelMapper)
      // This always overwrites paginationMeta, setting it to null when meta or pagination is
      // absent, even if the mapper had filled it.
      deposits.paginationMeta = paginationMeta

      Single.just<InstituteDeposits>(deposits)
    }.callSingle()
  }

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
  ): Single<InstitutionPayersModel> {
    return invoicesApi.getInstitutePayers(
        instituteId, page, perPage, payerName, childName, balance,
        operator, order, orderBy
    ).flatMap {
      // Pagination is mapped before data but is attached only when data is present.
      val paginationMeta = it.meta?.pagination?.mapFromWith(paginationMetaModelMapper)
      val dataMapped = it.data?.mapFromWith(institutionPayerMapper)
      // The safe call skips the assignment when data was null, so the default
      // InstitutionPayersModel returned below carries no pagination from this response.
      dataMapped?.paginationMeta = paginationMeta

      Single.just<InstitutionPayersModel>((dataMapped ?: InstitutionPayersModel()))
    }.callSingle()
  }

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
  ): Single<InstitutionInvoicesModel> {
    // All filter values pass through as given, including nulls. page is the final positional
    // argument for this endpoint.
    return invoicesApi.getInstituteInvoices(
        instituteId, status, invoiceStartDate, invoiceEndDate, payerName, childName,
        childStatus, invoiceDateStartDate, invoiceDateEndDate, classID, order, orderBy, page
    ).flatMap {
      val paginationMeta = it.meta?.pagination?.mapFromWith(paginationMetaModelMapper)
      val dataMapped = it.data?.mapFromWith(instituteInvoicesMapper)
      // As with payers, the empty fallback model gets no pagination.
      dataMapped?.paginationMeta = paginationMeta

      Single.just<InstitutionInvoicesModel>((dataMapped ?: InstitutionInvoicesModel()))
    }.callSingle()
  }

  override fun deleteDeposit(childId: String, instituteId: String, invoiceId: String): Single<BaseResult> {
    return invoicesApi.deleteDeposit(instituteId, childId, invoiceId).flatMap {
      // Only the server message is kept. A null message gives an empty BaseResult, and the other
      // response fields are dropped.
      Single.just<BaseResult>(BaseResult(it.message ?: ""))
    }.callSingle()
  }

  override fun returnDeposit(childId: String, instituteId: String, invoiceId: String): Single<BaseResult> {
    return invoicesApi.returnDeposit(instituteId, childId, invoiceId).flatMap {
      Single.just<BaseResult>(BaseResult(it.message ?: ""))
    }.callSingle()
  }

  override fun addDeposit(addDepositModel: AddDepositModel, instituteId: String): Single<BaseResult> {
    // The request body is built from the domain model before the call. childID in the path comes
    // from the same model, so the two cannot disagree.
    val requestBody = addDepositModel.mapFromWith(addDepositRequestMapper)

    return invoicesApi.addDeposit(instituteId, addDepositModel.childID, requestBody).flatMap {
      Single.just<BaseResult>(BaseResult(it.message ?: ""))
    }.callSingle()
  }

  override fun loadChildPayers(childId: String, instituteId: String): Single<List<InvoicePayer>> {
    return invoicesApi.getPayers(instituteId, childId).flatMap {
      // Null data or null payers map to an empty list, which still goes through payerModelMapper.
      val responseData = it.data?.payers ?: emptyList()
      Single.just<List<InvoicePayer>>(responseData.mapFromWith(payerModelMapper))
    }.callSingle()
  }

  override fun loadChildDeposits(childId: String, instituteId: String): Single<List<InvoiceDeposit>> {
    return invoicesApi.getDeposits(instituteId, childId).flatMap {
      // Here the whole data payload is mapped directly as a list of deposits.
      val deposits = it.data?.mapFromWith(depositModelMapper) ?: emptyList()
      Single.just<List<InvoiceDeposit>>(deposits)
    }.callSingle()
  }

  override fun loadChildStatement(childId: String, instituteId: String, page: Int): Single<InvoiceStatement> {
    return invoicesApi.getChildStatement(instituteId, childId, page)
      .flatMap {
        // When data is null, an empty statement from the builder stands in.
        val invoiceStatementsModel =
            it.data?.mapFromWith(invoiceStatementModelMapper) ?: InvoiceStatement.Builder().build()
        val paginationMeta = it.meta?.pagination?.mapFromWith(paginationMetaModelMapper)
        // As with deposits, the assignment always runs and clears paginationMeta when the response
        // has none.
        invoiceStatementsModel.paginationMeta = paginationMeta

        Single.just<InvoiceStatement>(invoiceStatementsModel)
      }.callSingle()
  }

  override fun loadInvoiceDocument(
    childId: String,
    instituteId: String,
    invoiceId: String
  ): Single<BillingDocument> {
    // This mirrors loadCreditNoteDocument with the invoice URL helper: it makes no network call
    // and reads headers when the Single is subscribed.
    return Single.fromCallable {
      val url = InvoicesApi.getInvoiceDocumentUrl(
          instituteId = instituteId, childId = childId, invoiceId = invoiceId
      )
      BillingDocument.Builder().url(url).headers(headersProvider.getHeaders()).build()
    }
  }

  override fun loadInvoicePayments(
    childId: String,
    instituteId: String,
    invoiceId: String
  ): Single<InvoicePayments> {
    return invoicesApi.getInvoicePayments(instituteId, childId, invoiceId).flatMap {
      // Without data, an empty InvoicePayments from the builder is returned instead of an error.
      val payments =
          it.data?.mapFromWith(invoicePaymentsRemoteModelMapper) ?: InvoicePayments.Builder().build()
      Single.just<InvoicePayments>(payments)
    }.callSingle()
  }
}
