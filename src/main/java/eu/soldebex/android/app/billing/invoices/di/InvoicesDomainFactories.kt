/*
 * Declares the use-case types the billing screens resolve, as aliases, with one factory per type
 * that builds the domain implementation from the container. Each extension on NoArgBindingKodein
 * calls instance() with no type argument, so Kodein infers the requested type from the constructor
 * parameter in that position and looks it up among the container's bindings. A typealias adds no
 * type of its own, so the binding key is the expanded generic type. Two aliases are therefore kept
 * apart only by their result and params types. The statement factory also depends on a tagged
 * processor binding, and the three download-link factories take the base URL directly.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.deposits.AddDeposit
import com.soldebex.domain.billing.deposits.AddDepositParams
import com.soldebex.domain.billing.deposits.DeleteDeposit
import com.soldebex.domain.billing.deposits.DeleteDepositParams
import com.soldebex.domain.billing.deposits.DownloadDepositsParams
import com.soldebex.domain.billing.deposits.LoadChildDeposits
import com.soldebex.domain.billing.deposits.LoadChildDepositsParams
import com.soldebex.domain.billing.deposits.LoadInstitutionDepositsParams
import com.soldebex.domain.billing.deposits.ReturnDeposit
import com.soldebex.domain.billing.deposits.ReturnDepositParams
import com.soldebex.domain.billing.invoices.DownloadInvoicesParams
import com.soldebex.domain.billing.invoices.LoadChildInvoiceReportsParams
import com.soldebex.domain.billing.invoices.LoadChildInvoiceStatement
import com.soldebex.domain.billing.invoices.LoadChildInvoiceStatementParams
import com.soldebex.domain.billing.invoices.LoadCreditNoteDocumentParams
import com.soldebex.domain.billing.invoices.LoadInstitutionInvoicesParams
import com.soldebex.domain.billing.invoices.LoadInvoiceDocument
import com.soldebex.domain.billing.invoices.LoadInvoiceDocumentParams
import com.soldebex.domain.billing.invoices.LoadInvoicePayments
import com.soldebex.domain.billing.invoices.LoadInvoicePaymentsParams
import com.soldebex.domain.billing.invoices.TransactionsProcessor
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentLinkParams
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentStatusParams
import com.soldebex.domain.billing.parent_pay.LoadPayerPaymentLinkParams
import com.soldebex.domain.billing.payers.DownloadPayersParams
import com.soldebex.domain.billing.payers.LoadChildPayers
import com.soldebex.domain.billing.payers.LoadChildPayersParams
import com.soldebex.domain.billing.payers.LoadInstitutionPayersParams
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
import eu.soldebex.data.common.network.ApiClient
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance
import com.soldebex.domain.billing.deposits.ConstructDepositsDownloadLink as ConstructDepositsDownloadLinkImpl
import com.soldebex.domain.billing.deposits.LoadInstituteDeposits as LoadInstituteDepositsImpl
import com.soldebex.domain.billing.invoices.ConstructInvoicesDownloadLink as ConstructInvoicesDownloadLinkImpl
import com.soldebex.domain.billing.invoices.InvoiceStatementTransactionsProcessor as InvoiceStatementTransactionsProcessorImpl
import com.soldebex.domain.billing.invoices.LoadChildInvoiceReports as LoadChildInvoiceReportsImpl
import com.soldebex.domain.billing.invoices.LoadCreditNoteDocument as LoadCreditNoteDocumentImpl
import com.soldebex.domain.billing.invoices.LoadInstitutionInvoices as LoadInstitutionInvoicesImpl
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentLink as LoadChildInvoicePaymentLinkImpl
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentStatus as LoadChildInvoicePaymentStatusImpl
import com.soldebex.domain.billing.parent_pay.LoadPayerPaymentLink as LoadPayerPaymentLinkImpl
import com.soldebex.domain.billing.payers.ConstructPayersDownloadLink as ConstructPayersDownloadLinkImpl
import com.soldebex.domain.billing.payers.LoadInstitutionPayers as LoadInstitutionPayersImpl

/*
 * The types invoicesDomainModule binds, named as the view models ask for them, and the factories
 * it builds them with from the container's executors, session and billing data sources.
 */

typealias LoadChildPayersUseCase = SingleUseCase<List<InvoicePayer>, LoadChildPayersParams>
/**
 * A view model that asks for the expanded SingleUseCase type gets this same binding, because the
 * alias and its expansion are one type to Kodein.
 */
typealias LoadChildDepositsUseCase = SingleUseCase<List<InvoiceDeposit>, LoadChildDepositsParams>
typealias LoadChildStatementUseCase = SingleUseCase<InvoiceStatement, LoadChildInvoiceStatementParams>
typealias LoadChildInvoicePaymentLink = SingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>
typealias LoadChildInvoicePaymentStatus = SingleUseCase<String, LoadChildInvoicePaymentStatusParams>
typealias LoadPayerPaymentLink = SingleUseCase<ParentPaySessionModel, LoadPayerPaymentLinkParams>
/**
 * Plain alias of TransactionsProcessor; the statement factory looks the processor up by tag rather
 * than by this type alone.
 */
typealias InvoiceStatementTransactionsProcessor = TransactionsProcessor
typealias LoadInvoiceDocumentUseCase = SingleUseCase<BillingDocument, LoadInvoiceDocumentParams>
typealias LoadInvoicePaymentsUseCase = SingleUseCase<InvoicePayments, LoadInvoicePaymentsParams>
typealias AddDepositUseCase = SingleUseCase<BaseResult, AddDepositParams>
/**
 * SingleUseCase and BaseSingleUseCase are different types to Kodein, so a caller must ask for
 * exactly the base type named in the alias to reach its binding.
 */
typealias DeleteDepositUseCase = BaseSingleUseCase<BaseResult, DeleteDepositParams>
typealias ReturnDepositUseCase = BaseSingleUseCase<BaseResult, ReturnDepositParams>
typealias LoadInstitutionInvoices = BaseSingleUseCase<InstitutionInvoicesModel, LoadInstitutionInvoicesParams>
/**
 * The three download-link aliases share a String result and differ only in their params type,
 * which is what keeps their bindings apart.
 */
typealias ConstructInvoicesDownloadLink = BaseSingleUseCase<String, DownloadInvoicesParams>
typealias LoadInstitutionPayers = BaseSingleUseCase<InstitutionPayersModel, LoadInstitutionPayersParams>
typealias ConstructPayersDownloadLink = BaseSingleUseCase<String, DownloadPayersParams>
typealias LoadInstituteDeposits = BaseSingleUseCase<InstituteDeposits, LoadInstitutionDepositsParams>
typealias ConstructDepositsDownloadLink = BaseSingleUseCase<String, DownloadDepositsParams>
typealias LoadCreditNoteDocument = SingleUseCase<BillingDocument, LoadCreditNoteDocumentParams>
typealias LoadChildInvoiceReports = BaseSingleUseCase<PagedList<ChildTransactionReport>, LoadChildInvoiceReportsParams>

/**
 * Each of the four instance() calls is typed by the LoadChildPayers constructor parameter in its
 * position. If a type has no binding, Kodein fails when this factory runs, not when the module is
 * declared.
 */
internal fun NoArgBindingKodein<*>.loadChildPayersUseCaseFactory(): LoadChildPayersUseCase =
    LoadChildPayers(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.loadChildDepositsUseCaseFactory(): LoadChildDepositsUseCase =
    LoadChildDeposits(instance(), instance(), instance(), instance())

/**
 * The fifth argument is fetched under the tag "invoiceStatementTransactionsProcessor", so the
 * processor must be bound under exactly that tag; an untagged binding of the same type does not
 * match.
 */
internal fun NoArgBindingKodein<*>.loadChildStatementUseCaseFactory(): LoadChildStatementUseCase =
    LoadChildInvoiceStatement(instance(), instance(), instance(), instance(), instance("invoiceStatementTransactionsProcessor"))

internal fun NoArgBindingKodein<*>.loadChildInvoicePaymentLinkFactory(): LoadChildInvoicePaymentLink =
    LoadChildInvoicePaymentLinkImpl(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.loadChildInvoicePaymentStatusFactory(): LoadChildInvoicePaymentStatus =
    LoadChildInvoicePaymentStatusImpl(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.loadPayerPaymentLinkFactory(): LoadPayerPaymentLink =
    LoadPayerPaymentLinkImpl(instance(), instance(), instance(), instance())

/**
 * This is not an extension on the binding context because the processor takes no dependencies.
 * Each call returns a new instance.
 */
internal fun invoiceStatementTransactionsProcessorFactory(): InvoiceStatementTransactionsProcessor =
    InvoiceStatementTransactionsProcessorImpl()

internal fun NoArgBindingKodein<*>.loadInvoiceDocumentUseCaseFactory(): LoadInvoiceDocumentUseCase =
    LoadInvoiceDocument(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.loadInvoicePaymentsUseCaseFactory(): LoadInvoicePaymentsUseCase =
    LoadInvoicePayments(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.addDepositUseCaseFactory(): AddDepositUseCase =
    AddDeposit(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.deleteDepositUseCaseFactory(): DeleteDepositUseCase =
    DeleteDeposit(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.returnDepositUseCaseFactory(): ReturnDepositUseCase =
    ReturnDeposit(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.loadInstitutionInvoicesFactory(): LoadInstitutionInvoices =
    LoadInstitutionInvoicesImpl(instance(), instance(), instance(), instance())

/**
 * The fourth argument is ApiClient.baseUrl, read each time this factory runs instead of being
 * resolved from the container.
 */
internal fun NoArgBindingKodein<*>.constructInvoicesDownloadLinkFactory(): ConstructInvoicesDownloadLink =
    ConstructInvoicesDownloadLinkImpl(instance(), instance(), instance(), ApiClient.baseUrl)

internal fun NoArgBindingKodein<*>.loadInstitutionPayersFactory(): LoadInstitutionPayers =
    LoadInstitutionPayersImpl(instance(), instance(), instance(), instance())

/**
 * Same shape as the invoices link factory: ApiClient.baseUrl takes the place of the fourth
 * container dependency.
 */
internal fun NoArgBindingKodein<*>.constructPayersDownloadLinkFactory(): ConstructPayersDownloadLink =
    ConstructPayersDownloadLinkImpl(instance(), instance(), instance(), ApiClient.baseUrl)

internal fun NoArgBindingKodein<*>.loadInstituteDepositsFactory(): LoadInstituteDeposits =
    LoadInstituteDepositsImpl(instance(), instance(), instance(), instance())

/**
 * Same shape again: the deposits link is built with ApiClient.baseUrl as its fourth argument.
 */
internal fun NoArgBindingKodein<*>.constructDepositsDownloadLinkFactory(): ConstructDepositsDownloadLink =
    ConstructDepositsDownloadLinkImpl(instance(), instance(), instance(), ApiClient.baseUrl)

internal fun NoArgBindingKodein<*>.loadCreditNoteDocumentFactory(): LoadCreditNoteDocument =
    LoadCreditNoteDocumentImpl(instance(), instance(), instance(), instance())

internal fun NoArgBindingKodein<*>.loadChildInvoiceReportsFactory(): LoadChildInvoiceReports =
    LoadChildInvoiceReportsImpl(instance(), instance(), instance(), instance())
