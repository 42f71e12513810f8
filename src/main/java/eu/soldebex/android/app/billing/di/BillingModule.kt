/*
 * Wires billing into Kodein in three kinds of binding. The three billing data sources and the
 * currency formatter are singletons, the flow controllers are made per activity, and every view
 * model is a factory keyed by a fragment type. A view model lookup builds its use cases and
 * mappers, wraps them in that view model's Factory and hands it to viewModel. The private DKodein
 * helpers at the end assemble two mapper chains: remote mappers that turn API models into domain
 * models, and view mappers that turn domain models into view models. Helpers that construct
 * mappers make new ones on every call. Mappers reached through instance() come from bindings
 * elsewhere in the container.
 */
package eu.soldebex.android.app.billing.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.billing.LoadChildStatuses
import com.soldebex.domain.billing.invoices.InvoicesDataSource
import com.soldebex.domain.billing.payments.LoadPaymentDocument
import com.soldebex.domain.billing.payments.LoadPaymentMethods
import com.soldebex.domain.billing.payments.LoadPaymentStatuses
import com.soldebex.domain.billing.payments.LoadPaymentsList
import com.soldebex.domain.billing.payments.ConstructPaymentsDownloadLink
import com.soldebex.domain.billing.payments.PaymentsDataSource
import com.soldebex.domain.billing.plans.LoadPlansTabs
import com.soldebex.domain.billing.plans.PlansDataSource
import com.soldebex.domain.billing.transactions.LoadBillingTransactionsTabs
import com.soldebex.domain.children.profile.LoadChildSensitiveData
import com.soldebex.domain.classes.LoadBillingClasses
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildStatus
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.Transaction
import com.soldebex.domain.billing.charges.AddNewCharges
import com.soldebex.domain.billing.charges.CalculateChargesSummary
import com.soldebex.domain.billing.charges.CompareCharges
import com.soldebex.domain.billing.charges.LoadChargesToAdd
import com.soldebex.domain.billing.charges.LoadInstituteDiscounts
import com.soldebex.domain.billing.charges.LoadInvoicedCharges
import com.soldebex.domain.billing.charges.LoadNotInvoicedCharges
import com.soldebex.domain.billing.plans.CalculateAdHocSummary
import com.soldebex.domain.billing.plans.CalculatePlanInvoiceSummary
import com.soldebex.domain.billing.plans.LoadChildPlan
import com.soldebex.domain.billing.plans.LoadChildPlans
import com.soldebex.domain.billing.plans.LoadInstitutePlans
import com.soldebex.domain.billing.plans.LoadInvoicedAdHocs
import com.soldebex.domain.billing.plans.LoadNotInvoicedAdHocs
import com.soldebex.domain.billing.plans.LoadPricingGroups
import eu.soldebex.android.app.billing.charges.add.ManageChargesViewModel
import eu.soldebex.android.app.billing.charges.list.ChargesViewModel
import eu.soldebex.android.app.billing.plans.details.presentation.ChildPlanViewModel
import eu.soldebex.android.app.billing.plans.institute.presentation.InstitutePlansViewModel
import eu.soldebex.android.app.billing.plans.list.presentation.AdHocsViewModel
import eu.soldebex.android.app.billing.plans.list.presentation.ChildPlansViewModel
import eu.soldebex.android.app.billing.plans.mappers.AdHocSummaryViewMapper
import eu.soldebex.android.app.billing.plans.mappers.CalculationMethodViewMapper
import eu.soldebex.android.app.billing.plans.mappers.ChargesSummaryViewMapper
import eu.soldebex.android.app.billing.plans.mappers.InstitutePlansListViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PlanChargeViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PlanDayViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PlanDiscountViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PlanInvoiceSummaryViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PlanItemViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PlanPackageViewMapper
import eu.soldebex.android.app.billing.plans.mappers.PricingGroupViewMapper
import eu.soldebex.android.app.billing.plans.mappers.SummaryLinesViewMapper
import eu.soldebex.android.app.entities.mappers.PlanInvoiceSummaryAsyncModelMapper
import eu.soldebex.android.app.entities.mappers.PlanViewAsyncModelMapper
import eu.soldebex.android.app.entities.mappers.PlanViewModelMapper
import eu.soldebex.android.app.entities.mappers.PricingOptionViewModelMapper
import eu.soldebex.android.app.billing.credit_note.BillingDocumentDetailsViewModel
import eu.soldebex.android.app.billing.deposits.InstituteDepositsFiltersViewModel
import eu.soldebex.android.app.billing.deposits.InstitutionDepositsViewModel
import eu.soldebex.android.app.billing.invoices.details.InvoiceDetailsViewModel
import eu.soldebex.android.app.billing.invoices.di.invoicesDomainModule
import eu.soldebex.android.app.billing.invoices.institution.presentation.InstituteInvoicesFiltersViewModel
import eu.soldebex.android.app.billing.invoices.institution.presentation.InstitutionInvoicesViewModel
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoiceFlowController
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.billing.invoices.list.presentation.AddDepositViewModel
import eu.soldebex.android.app.billing.invoices.list.presentation.ChildInvoicesViewModel
import eu.soldebex.android.app.billing.payers.InstitutePayersFiltersViewModel
import eu.soldebex.android.app.billing.payers.PayersListViewModel
import eu.soldebex.android.app.billing.payers.PayersListViewModelFactory
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentStatusViewModelMapper
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentViewModelMapper
import eu.soldebex.android.app.billing.payments.list.presentation.InstitutePaymentFiltersViewModel
import eu.soldebex.android.app.billing.payments.list.presentation.PaymentListViewModel
import eu.soldebex.android.app.billing.payments.list.presentation.PaymentListViewModelFactory
import eu.soldebex.android.app.billing.plans.details.presentation.PlansViewModel
import eu.soldebex.android.app.billing.plans.institute.presentation.InstitutePlansFiltersViewModel
import eu.soldebex.android.app.billing.plans.list.flow.ChildPlansFlow
import eu.soldebex.android.app.billing.plans.list.flow.ChildPlansFlowController
import eu.soldebex.android.app.billing.transactions.presentation.BillingTransactionsViewModel
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.android.app.entities.mappers.InstituteDepositViewModelMapper
import eu.soldebex.android.app.entities.mappers.InstituteInvoiceViewMapper
import eu.soldebex.android.app.entities.mappers.InstituteInvoicesViewMapper
import eu.soldebex.android.app.entities.mappers.InvoiceDepositViewAsyncModelMapper
import eu.soldebex.android.app.entities.mappers.InvoiceDepositViewModelMapper
import eu.soldebex.android.app.entities.mappers.InvoicePayerViewAsyncModelMapper
import eu.soldebex.android.app.entities.mappers.InvoicePayerViewModelMapper
import eu.soldebex.android.app.entities.mappers.InvoicePaymentsViewAsyncModelMapper
import eu.soldebex.android.app.entities.mappers.InvoicePaymentsViewModelMapper
import eu.soldebex.android.app.entities.mappers.InvoiceStatementViewAsyncModelMapper
import eu.soldebex.android.app.entities.mappers.InvoiceStatementViewModelMapper
import eu.soldebex.android.app.entities.mappers.InvoiceStatsViewMapper
import eu.soldebex.android.app.entities.mappers.InvoiceViewModelMapper
import eu.soldebex.android.app.entities.mappers.PayerRelationViewModelMapper
import eu.soldebex.android.app.entities.mappers.PayerViewMapper
import eu.soldebex.android.app.entities.mappers.PaymentMethodViewModelMapper
import eu.soldebex.android.app.entities.mappers.TransactionViewModelMapper
import eu.soldebex.android.app.overview.di.classesDataSource
import eu.soldebex.data.billing.invoices.InvoicesApi
import eu.soldebex.data.billing.invoices.InvoicesRemoteDataSource
import eu.soldebex.data.billing.invoices.InvoicesRepository
import eu.soldebex.data.billing.invoices.mappers.AddDepositRequestModelMapper
import eu.soldebex.data.billing.invoices.mappers.ChildTransactionReportRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InstituteDepositsRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InstituteInvoiceRemoteMapper
import eu.soldebex.data.billing.invoices.mappers.InstitutionInvoicesRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InstitutionPayersRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InvoiceDepositRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InvoicePayerRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InvoicePaymentsRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InvoiceRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.InvoiceStatementRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.PayerRelationRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.PayerRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.PaymentMethodRemoteModelMapper
import eu.soldebex.data.billing.invoices.mappers.TransactionRemoteModelMapper
import eu.soldebex.data.billing.payments.PaymentsApi
import eu.soldebex.data.billing.payments.PaymentsRemoteDataSource
import eu.soldebex.data.billing.payments.mapper.InstitutionPaymentRemoteMapper
import eu.soldebex.data.billing.payments.mapper.InstitutionPaymentStatusRemoteMapper
import eu.soldebex.data.billing.payments.mapper.InstitutionPaymentsListRemoteMapper
import eu.soldebex.data.billing.payments.mapper.PaymentInfoRemoteMapper
import eu.soldebex.data.billing.plans.remote.PlansApi
import eu.soldebex.data.billing.plans.remote.PlansRemoteDataSource
import eu.soldebex.data.billing.plans.remote.mappers.AdHocRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.AddChargesRequestModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.ChargesRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.ChildChargesRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.InstitutePlansListRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanChargeRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanDayRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanDiscountRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanItemRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanPackageRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanSessionRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PlanTaxRemoteModelMapper
import eu.soldebex.data.billing.plans.remote.mappers.PricingGroupRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.common.network.HeadersProvider
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import org.kodein.di.DKodein
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The billing screens: child invoices, deposits, payers, institution invoices, payments, plans and
 * charges, with the billing data sources and use cases they read from. Each view model is scoped
 * to the fragment it is asked for with.
 */
val billingModule = Kodein.Module(name = "billingModule") {
    // Runs invoicesDomainModule against this same builder. The tagged instance("...") lookups
    // below need bindings under exactly those tag strings somewhere in the container. Kodein
    // resolves lazily, so the order of bindings within the module does not matter.
    invoicesDomainModule()

    // Invoices are the only data source wrapped in a repository; the remote source is built once,
    // when the singleton is first asked for. That one build runs transactionRemoteMapper four
    // times: through invoiceDepositRemoteMapper, the statement mapper, the payments mapper and the
    // institute deposits mapper. It thus yields four separate transaction mapper objects.
    bind<InvoicesDataSource>() with singleton { InvoicesRepository(invoicesRemoteDataSource()) }
    // Payments and plans bind the remote data source itself as the domain data source, with no
    // wrapping layer.
    bind<PaymentsDataSource>() with singleton { paymentsRemoteDataSource() }
    bind<PlansDataSource>() with singleton { plansRemoteDataSource() }
    // The formatter is shared by every binding that asks for a CurrencyFormatter, including the
    // view mappers below that take it through instance().
    bind<CurrencyFormatter>() with singleton { CurrencyFormatter(instance()) }

    // A factory, not a singleton, so each lookup with an activity gets a new controller bound to
    // that activity.
    bind<ChildInvoicesFlow>() with factory { activity: BaseActivity -> ChildInvoiceFlowController(activity) }
    bind<ChildPlansFlow>() with factory { activity: BaseActivity -> ChildPlansFlowController(activity) }

    // LoadBillingTransactionsTabs is constructed here rather than bound. The Factory arguments are
    // evaluated on every lookup, even when the fragment already holds the view model and the
    // factory goes unused.
    bind<BillingTransactionsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(BillingTransactionsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadBillingTransactionsTabs(instance(), instance(), instance(), instance())
        ))
    }
    bind<PlansViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(PlansViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadPlansTabs(instance(), instance(), instance(), instance())
        ))
    }

    // One lookup builds four separate InvoicePayerViewModelMapper objects and two
    // TransactionViewModelMapper objects. The payer mappers come from the direct call, the deposit
    // mapper, and the transaction mappers inside the deposit and statement chains. Tag strings are
    // matched exactly, case included, so "LoadChildInvoicePaymentLink" and
    // "loadChildPayersUseCase" must keep their differing capitalisation.
    bind<ChildInvoicesViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ChildInvoicesViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance("loadChildPayersUseCase"),
            InvoicePayerViewAsyncModelMapper(instance(), instance(), invoicePayerViewMapper()),
            instance("loadChildDepositsUseCase"),
            InvoiceDepositViewAsyncModelMapper(instance(), instance(), invoiceDepositViewMapper()),
            instance("loadChildStatementUseCase"),
            InvoiceStatementViewAsyncModelMapper(instance(), instance(), InvoiceStatementViewModelMapper(instance(), transactionViewMapper())),
            instance("deleteDepositUseCase"),
            instance("returnDepositUseCase"),
            instance("LoadChildInvoicePaymentLink"),
            instance("LoadChildInvoicePaymentStatus"),
            instance("LoadPayerPaymentLink"),
            instance("LoadChildInvoiceReports"),
            instance(),
            instance()
        ))
    }
    // Keyed on BaseDialogFragment as its argument type, so the lookup must name that type; the
    // deposit use case comes from the "addDepositUseCase" tag.
    bind<AddDepositViewModel>() with factory { fragment: BaseDialogFragment ->
        fragment.viewModel(AddDepositViewModel.Factory(
            instance(), instance(), instance(), instance(), instance("addDepositUseCase"), instance(), instance()
        ))
    }
    // Shares the "LoadChildInvoicePaymentLink" and "LoadChildInvoicePaymentStatus" tags with
    // ChildInvoicesViewModel. The payments mapper gets its own transaction and payer view mappers.
    bind<InvoiceDetailsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(InvoiceDetailsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance("loadInvoiceDocumentUseCase"),
            instance("loadInvoicePaymentsUseCase"),
            InvoicePaymentsViewAsyncModelMapper(
                instance(), instance(),
                InvoicePaymentsViewModelMapper(instance(), transactionViewMapper(), invoicePayerViewMapper())
            ),
            instance("LoadChildInvoicePaymentLink"),
            instance("LoadChildInvoicePaymentStatus"),
            instance()
        ))
    }
    // The credit note document comes from a tagged binding. The payment document use case is
    // constructed here from four instance() arguments.
    bind<BillingDocumentDetailsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(BillingDocumentDetailsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance("loadCreditNoteDocument"),
            LoadPaymentDocument(instance(), instance(), instance(), instance())
        ))
    }

    // The payer mapper inside InstituteInvoiceViewMapper is built fresh here, not taken from
    // invoicePayerViewMapper. The child status mapper is the single file-level object shared with
    // the payments and plans bindings.
    bind<InstitutionInvoicesViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(InstitutionInvoicesViewModel.InstitutionInvoicesViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("loadInstitutionInvoices"),
            InstituteInvoicesViewMapper(
                InstituteInvoiceViewMapper(instance(), instance(), PayerViewMapper(PayerRelationViewModelMapper()), instance(), instance()),
                InvoiceStatsViewMapper(instance()),
                instance()
            ),
            instance(),
            LoadChildStatuses(instance(), instance()),
            childStatusViewMapper,
            billingClasses(),
            instance(),
            instance("constructInvoicesDownloadLink")
        ))
    }
    // Each filters view model is keyed on BaseDialogFragment, and its Factory takes only
    // instance() arguments.
    bind<InstituteInvoicesFiltersViewModel>() with factory { fragment: BaseDialogFragment ->
        fragment.viewModel(InstituteInvoicesFiltersViewModel.Factory(instance(), instance(), instance(), instance(), instance()))
    }

    // Deposits reuse the same deposit view mapper chain as the child invoices screen, wrapped in
    // InstituteDepositViewModelMapper. The download link comes from the
    // "constructDepositsDownloadLink" tag.
    bind<InstitutionDepositsViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(InstitutionDepositsViewModel.InstitutionDepositsViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("loadInstituteDeposits"),
            InstituteDepositViewModelMapper(instance(), invoiceDepositViewMapper()),
            instance(),
            billingClasses(),
            instance(),
            instance("constructDepositsDownloadLink")
        ))
    }
    bind<InstituteDepositsFiltersViewModel>() with factory { fragment: BaseDialogFragment ->
        fragment.viewModel(InstituteDepositsFiltersViewModel.Factory(instance(), instance(), instance(), instance(), instance()))
    }

    // LoadChildSensitiveData takes its data source from the "childrenDataSource" tag, so that
    // binding must exist in the container for this lookup to succeed.
    bind<PayersListViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(PayersListViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance("loadInstitutionPayers"),
            invoicePayerViewMapper(),
            instance(),
            instance("constructPayersDownloadLink"),
            LoadChildSensitiveData(instance(), instance(), instance("childrenDataSource"), instance())
        ))
    }
    bind<InstitutePayersFiltersViewModel>() with factory { fragment: BaseDialogFragment ->
        fragment.viewModel(InstitutePayersFiltersViewModel.Factory(instance(), instance(), instance(), instance()))
    }

    // ApiClient.baseUrl is read when this factory runs and is passed into
    // ConstructPaymentsDownloadLink. InstitutionPaymentStatusViewModelMapper is constructed twice
    // here, once inside the payment mapper and once as a separate argument. Arguments are
    // positional, so their order must match the Factory constructor.
    bind<PaymentListViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(PaymentListViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadPaymentsList(instance(), instance(), instance(), instance()),
            InstitutionPaymentViewModelMapper(
                instance(), instance(), PayerViewMapper(PayerRelationViewModelMapper()), instance(), InstitutionPaymentStatusViewModelMapper()
            ),
            instance(),
            instance(),
            LoadChildStatuses(instance(), instance()),
            childStatusViewMapper,
            billingClasses(),
            instance(),
            LoadPaymentMethods(instance(), instance(), instance(), instance()),
            PaymentMethodViewModelMapper(instance(), instance()),
            ConstructPaymentsDownloadLink(instance(), instance(), instance(), ApiClient.baseUrl),
            LoadPaymentStatuses(instance(), instance(), instance(), instance()),
            InstitutionPaymentStatusViewModelMapper()
        ))
    }
    bind<InstitutePaymentFiltersViewModel>() with factory { fragment: BaseDialogFragment ->
        fragment.viewModel(InstitutePaymentFiltersViewModel.Factory(instance(), instance(), instance(), instance(), instance()))
    }

    bind<InstitutePlansFiltersViewModel>() with factory { fragment: BaseDialogFragment ->
        fragment.viewModel(InstitutePlansFiltersViewModel.Factory(instance(), instance(), instance(), instance()))
    }
    // The list mapper pairs the bound child view mapper with a freshly built plan view mapper
    // graph.
    bind<InstitutePlansViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(InstitutePlansViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadInstitutePlans(instance(), instance(), instance(), instance()),
            InstitutePlansListViewMapper(childViewMapper(), planViewMapper()),
            LoadChildStatuses(instance(), instance()),
            childStatusViewMapper,
            billingClasses(),
            instance(),
            LoadPricingGroups(instance(), instance(), instance(), instance()),
            PricingGroupViewMapper()
        ))
    }
    // The async mapper wraps a plan view mapper that is built anew on each lookup.
    bind<ChildPlansViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ChildPlansViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadChildPlans(instance(), instance(), instance(), instance()),
            PlanViewAsyncModelMapper(planViewMapper())
        ))
    }
    // The summary mapper nests three levels: the async wrapper, then PlanInvoiceSummaryViewMapper,
    // then new summary line and calculation method mappers.
    bind<ChildPlanViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ChildPlanViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadChildPlan(instance(), instance(), instance(), instance()),
            PlanViewAsyncModelMapper(planViewMapper()),
            CalculatePlanInvoiceSummary(instance(), instance()),
            PlanInvoiceSummaryAsyncModelMapper(PlanInvoiceSummaryViewMapper(instance(), summaryLines(), CalculationMethodViewMapper(instance())))
        ))
    }
    // Ad hoc summaries map their pricing options with a new PricingOptionViewModelMapper that is
    // separate from the plan mapper chain.
    bind<AdHocsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(AdHocsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadNotInvoicedAdHocs(instance(), instance(), instance(), instance()),
            LoadInvoicedAdHocs(instance(), instance(), instance(), instance()),
            CalculateAdHocSummary(instance(), instance()),
            AdHocSummaryViewMapper(instance(), summaryLines(), PricingOptionViewModelMapper(instance()))
        ))
    }
    // Invoiced and not-invoiced charges are loaded by separate use cases, and both feed one
    // summary calculation.
    bind<ChargesViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ChargesViewModel.Factory(
            instance(), instance(), instance(), instance(),
            CalculateChargesSummary(instance(), instance()),
            LoadInvoicedCharges(instance(), instance(), instance(), instance()),
            LoadNotInvoicedCharges(instance(), instance(), instance(), instance()),
            ChargesSummaryViewMapper(instance(), summaryLines()),
            instance()
        ))
    }
    // Keyed on BaseFragment, unlike ChargesViewModel, which is keyed on Fragment. A lookup for one
    // does not find the other.
    bind<ManageChargesViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ManageChargesViewModel.Factory(
            instance(), instance(), instance(), instance(),
            CalculateChargesSummary(instance(), instance()),
            LoadChargesToAdd(instance(), instance(), instance(), instance()),
            LoadPricingGroups(instance(), instance(), instance(), instance()),
            LoadInstituteDiscounts(instance(), instance(), instance(), instance()),
            AddNewCharges(instance(), instance(), instance(), instance()),
            CompareCharges(instance(), instance()),
            ChargesSummaryViewMapper(instance(), summaryLines()),
            PricingGroupViewMapper(),
            PlanDiscountViewMapper(),
            instance(),
            instance(),
            instance()
        ))
    }
}

/**
 * The view model of this fragment, made by [factory] only when the fragment has none yet.
 */
private inline fun <reified T : ViewModel> Fragment.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)

/**
 * One object held at file level and shared by every binding that uses it; each mapping creates a
 * new view with only the code and name copied.
 */
private val childStatusViewMapper = object : UniModelMapper<ChildStatus, ChildStatusView> {
    override fun mapFrom(from: ChildStatus) = ChildStatusView(code = from.code, name = from.name)
}

/**
 * A new LoadBillingClasses on each call; its classes data source comes from classesDataSource()
 * and not from instance().
 */
private fun DKodein.billingClasses() = LoadBillingClasses(instance(), instance(), classesDataSource(), instance())

/**
 * The declared return type is what the inner instance() resolves by, so the container needs a
 * binding for this exact generic mapper type.
 */
private fun DKodein.childViewMapper(): ModelMapper<ChildModel, ChildModelView> = instance()

/**
 * Each call builds a new payer view mapper; only its child mapper comes from the container.
 */
private fun DKodein.invoicePayerViewMapper(): UniModelMapper<InvoicePayer, InvoicePayerView> =
    InvoicePayerViewModelMapper(instance(), PayerRelationViewModelMapper(), childViewMapper())

/**
 * Holds its own payer view mapper, so a transaction mapper and a payer mapper passed next to it
 * are different objects.
 */
private fun DKodein.transactionViewMapper(): UniModelMapper<Transaction, TransactionView> =
    TransactionViewModelMapper(instance(), instance(), invoicePayerViewMapper(), InvoiceViewModelMapper(instance()), PaymentMethodViewModelMapper(instance(), instance()))

/**
 * The payer mapper and the one inside the transaction mapper are separate, so each deposit mapper
 * built here carries two payer view mappers.
 */
private fun DKodein.invoiceDepositViewMapper() =
    InvoiceDepositViewModelMapper(instance(), instance(), instance(), invoicePayerViewMapper(), childViewMapper(), transactionViewMapper())

/**
 * The base of the remote chain; payers, transactions and deposits all build their child mapping
 * through this.
 */
private fun DKodein.childRemoteMapper() = ChildModelRemoteModelMapper(ClassRemoteModelMapper(), instance())

/**
 * New on each call; the payer relation mapper is constructed with no dependencies.
 */
private fun DKodein.invoicePayerRemoteMapper() = InvoicePayerRemoteModelMapper(PayerRelationRemoteModelMapper(), childRemoteMapper())

/**
 * Takes its own payer remote mapper, which mirrors transactionViewMapper on the view side.
 */
private fun DKodein.transactionRemoteMapper() = TransactionRemoteModelMapper(
    instance(), invoicePayerRemoteMapper(), InvoiceRemoteModelMapper(instance()), PaymentMethodRemoteModelMapper()
)

/**
 * Holds two payer remote mappers, one direct and one inside its transaction mapper, plus two child
 * remote mappers.
 */
private fun DKodein.invoiceDepositRemoteMapper() =
    InvoiceDepositRemoteModelMapper(invoicePayerRemoteMapper(), childRemoteMapper(), transactionRemoteMapper(), instance())

/**
 * Every argument is positional; for example, PaginationMetaRemoteModelMapper appears both on its
 * own and inside MetaRemoteModelMapper, and swapping neighbouring mapper arguments of the same
 * type would go unnoticed by the compiler. Only the API and the header source reach the container.
 */
private fun DKodein.invoicesRemoteDataSource() = InvoicesRemoteDataSource(
    instance<InvoicesApi>(),
    invoicePayerRemoteMapper(),
    invoiceDepositRemoteMapper(),
    InvoiceStatementRemoteModelMapper(transactionRemoteMapper()),
    PaginationMetaRemoteModelMapper(),
    InvoicePaymentsRemoteModelMapper(transactionRemoteMapper(), invoicePayerRemoteMapper()),
    AddDepositRequestModelMapper(),
    InstitutionInvoicesRemoteModelMapper(
        InstituteInvoiceRemoteMapper(instance(), PayerRemoteModelMapper(PayerRelationRemoteModelMapper()), childRemoteMapper())
    ),
    InstitutionPayersRemoteModelMapper(invoicePayerRemoteMapper()),
    InstituteDepositsRemoteModelMapper(invoiceDepositRemoteMapper()),
    ChildTransactionReportRemoteModelMapper(),
    MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
    HeadersProvider(instance())
)

/**
 * Two separate payment status mappers are built: one inside the payment mapper and one passed
 * directly to the data source.
 */
private fun DKodein.paymentsRemoteDataSource() = PaymentsRemoteDataSource(
    instance<PaymentsApi>(),
    PaginationMetaRemoteModelMapper(),
    InstitutionPaymentsListRemoteMapper(
        InstitutionPaymentRemoteMapper(
            instance(),
            PayerRemoteModelMapper(PayerRelationRemoteModelMapper()),
            PaymentInfoRemoteMapper(instance()),
            childRemoteMapper(),
            InstitutionPaymentStatusRemoteMapper()
        )
    ),
    PaymentMethodRemoteModelMapper(),
    HeadersProvider(instance()),
    InstitutionPaymentStatusRemoteMapper()
)

/**
 * Within one plan mapper, a single discount mapper and a single tax mapper are shared by items,
 * sessions, packages and charges.
 */
private fun DKodein.planRemoteMapper(): PlanRemoteModelMapper {
    val discounts = PlanDiscountRemoteModelMapper()
    val taxes = PlanTaxRemoteModelMapper()
    // The same items mapper is passed both to the plan mapper and into the day mapper, so plan
    // items and day items map alike.
    val items = PlanItemRemoteModelMapper(discounts, taxes)
    return PlanRemoteModelMapper(
        instance(),
        items,
        PlanDayRemoteModelMapper(instance(), PlanSessionRemoteModelMapper(instance(), discounts, taxes), items),
        PlanPackageRemoteModelMapper(instance(), discounts, taxes),
        PlanChargeRemoteModelMapper(discounts, taxes),
        discounts
    )
}

/**
 * Calls planRemoteMapper twice, once directly and once inside the institute plans list mapper.
 * Together with the local one, that makes three separate discount mappers.
 */
private fun DKodein.plansRemoteDataSource(): PlansRemoteDataSource {
    val discounts = PlanDiscountRemoteModelMapper()
    // This charge mapper is shared by the child charges and charges mappers; the ad hoc mapper
    // gets its own tax mapper.
    val charges = PlanChargeRemoteModelMapper(discounts, PlanTaxRemoteModelMapper())
    return PlansRemoteDataSource(
        instance<PlansApi>(),
        planRemoteMapper(),
        InstitutePlansListRemoteModelMapper(childRemoteMapper(), planRemoteMapper()),
        MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
        AdHocRemoteModelMapper(instance(), discounts, PlanTaxRemoteModelMapper()),
        ChildChargesRemoteModelMapper(instance(), charges, discounts),
        ChargesRemoteModelMapper(charges, discounts),
        PricingGroupRemoteModelMapper(),
        discounts,
        AddChargesRequestModelMapper()
    )
}

/**
 * Built anew on each call; the plan summary, ad hoc summary and charges summary mappers each
 * receive their own.
 */
private fun DKodein.summaryLines() = SummaryLinesViewMapper(instance(), instance())

/**
 * One pricing option mapper is shared by the items, packages and charges of a plan; days reuse the
 * same items mapper.
 */
private fun DKodein.planViewMapper(): PlanViewModelMapper {
    val pricingOptions = PricingOptionViewModelMapper(instance())
    val items = PlanItemViewMapper(instance(), pricingOptions)
    return PlanViewModelMapper(
        instance(),
        instance(),
        items,
        PlanDayViewMapper(items),
        PlanPackageViewMapper(instance(), pricingOptions),
        PlanChargeViewMapper(instance(), pricingOptions),
        CalculationMethodViewMapper(instance()),
        PlanDiscountViewMapper()
    )
}
