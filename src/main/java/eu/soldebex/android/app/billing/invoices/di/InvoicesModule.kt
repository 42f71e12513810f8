/*
 * Kodein module that registers how the invoices feature's objects are built, pulling in the
 * bindings of the invoices domain and data modules. Factory bindings need an argument of the
 * declared type when retrieved, such as a user, a view, a listener or an invoice. Provider
 * bindings need none. Every `instance()` call resolves a dependency from the container by the
 * constructor parameter type it fills, so each such type must be bound here or in an imported
 * module.
 */
package eu.soldebex.android.app.billing.invoices.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Importing the two modules merges their bindings into this one, which lets the `instance()` calls
 * below resolve types bound there.
 */
val invoicesModule = Kodein.Module {
  import(invoicesDomainModule)
  import(invoicesDataModule)

  // A factory binding is retrieved with an argument of the lambda's declared type, here
  // `InvoiceRealmData`, and builds a new object on each retrieval.
  bind<InvoicesMapper>() with factory { invoiceRealmData: InvoiceRealmData ->
    InvoicesMapper(invoiceRealmData)
  }

  bind<InvoicesRealmDatasource>() with factory { invoiceRealmData: InvoiceRealmData ->
    InvoicesRealmDatasource(instance(), instance(), instance())
  }

  bind<InvoicesDataInteractor>() with factory { invoiceRealmData: InvoiceRealmData ->
    InvoicesDataInteractor(instance(), instance())
  }

  bind<InvoicesDomainInteractor>() with factory { invoiceRealmData: InvoiceRealmData ->
    InvoicesDomainInteractor(instance(), instance())
  }

  bind<InvoicesDataManager>() with factory { invoiceRealmData: InvoiceRealmData ->
    InvoicesDataManager(instance())
  }

  bind<InvoicesDomainManager>() with factory { invoiceRealmData: InvoiceRealmData ->
    InvoicesDomainManager(instance())
  }

  // `InvoiceRealmData` is itself built from a `User`, so a caller needs a `User` to obtain the
  // argument the factories above expect.
  bind<InvoiceRealmData>() with factory { user: User ->
    InvoiceRealmData(user)
  }

  // Presenters receive their view as the factory argument, while their other two dependencies come
  // from the container.
  bind<InvoicesListPresenter>() with factory { view: InvoicesListView ->
    InvoicesListPresenter(view, instance(), instance())
  }

  bind<InvoiceDetailsPresenter>() with factory { view: InvoiceDetailsView ->
    InvoiceDetailsPresenter(view, instance(), instance())
  }

  bind<InvoicesAdapter>() with factory { listener: InvoicesAdapter.Listener ->
    InvoicesAdapter(listener, instance())
  }

  bind<InvoiceItemViewModel>() with factory { invoice: Invoice ->
    InvoiceItemViewModel(invoice, instance())
  }

  // Provider bindings take no argument and build a fresh instance on every retrieval, so these
  // objects are not shared between callers.
  bind<InvoicesRepository>() with provider {
    InvoicesRepository(instance(), instance())
  }

  bind<GetInvoicesUseCase>() with provider {
    GetInvoicesUseCase(instance())
  }

  bind<GetInvoiceUseCase>() with provider {
    GetInvoiceUseCase(instance())
  }

  bind<RefreshInvoicesUseCase>() with provider {
    RefreshInvoicesUseCase(instance())
  }

  bind<GetUnpaidInvoicesUseCase>() with provider {
    GetUnpaidInvoicesUseCase(instance())
  }

  bind<PayInvoiceUseCase>() with provider {
    PayInvoiceUseCase(instance())
  }

  bind<DownloadInvoiceUseCase>() with provider {
    DownloadInvoiceUseCase(instance())
  }

  bind<OpenInvoiceUseCase>() with provider {
    OpenInvoiceUseCase(instance())
  }

  bind<ShareInvoiceUseCase>() with provider {
    ShareInvoiceUseCase(instance())
  }

  bind<InvoicesListViewModel>() with provider {
    InvoicesListViewModel(instance(), instance())
  }

  bind<InvoiceDetailsViewModel>() with provider {
    InvoiceDetailsViewModel(instance(), instance())
  }

  bind<InvoiceItemMapper>() with provider {
    InvoiceItemMapper(instance(), instance())
  }

  // This and the other argument-free constructors below depend on nothing in the container.
  bind<InvoiceStatusMapper>() with provider {
    InvoiceStatusMapper()
  }

  bind<InvoiceDateFormatter>() with provider {
    InvoiceDateFormatter()
  }

  bind<InvoiceAmountFormatter>() with provider {
    InvoiceAmountFormatter()
  }

  bind<InvoicesNavigator>() with provider {
    InvoicesNavigator()
  }

  bind<InvoicesAnalytics>() with provider {
    InvoicesAnalytics(instance())
  }

  bind<InvoicesEmptyStateProvider>() with provider {
    InvoicesEmptyStateProvider()
  }
}
