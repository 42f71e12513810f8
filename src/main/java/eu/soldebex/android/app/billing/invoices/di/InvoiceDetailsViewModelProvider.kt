/*
 * Creates or reuses the invoice details ViewModel scoped to a fragment, first resolving its ten
 * dependencies from Kodein into a factory.
 */
package eu.soldebex.android.app.billing.invoices.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.billing.invoices.details.InvoiceDetailsViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object InvoiceDetailsViewModelProvider : (BindingKodein<*>, Fragment) -> InvoiceDetailsViewModel {
    override fun invoke(p: BindingKodein<*>, f: Fragment): InvoiceDetailsViewModel {
        // All ten lookups run on every call, even when the factory goes unused; string tags must
        // equal the binding tags exactly, case included, or the lookup fails.
        val factory = InvoiceDetailsViewModel.Factory(
            application = p.dkodein.Instance(TT(ApplicationTypeRef())),
            sessionManager = p.dkodein.Instance(TT(SessionManagerTypeRef())),
            permissionsManager = p.dkodein.Instance(TT(PermissionsManagerTypeRef())),
            stringProvider = p.dkodein.Instance(TT(StringProviderTypeRef())),
            loadInvoiceDocument = p.dkodein.Instance(TT(LoadInvoiceDocumentUseCaseTypeRef()), tag = "loadInvoiceDocumentUseCase"),
            loadInvoicePayments = p.dkodein.Instance(TT(LoadInvoicePaymentsUseCaseTypeRef()), tag = "loadInvoicePaymentsUseCase"),
            invoicePaymentsModelMapper = p.dkodein.Instance(TT(InvoicePaymentsMapperTypeRef())),
            loadInvoicePaymentUrl = p.dkodein.Instance(TT(LoadChildInvoicePaymentLinkUseCaseTypeRef()), tag = "LoadChildInvoicePaymentLink"),
            loadInvoicePaymentStatus = p.dkodein.Instance(TT(LoadChildInvoicePaymentStatusUseCaseTypeRef()), tag = "LoadChildInvoicePaymentStatus"),
            billingPublisher = p.dkodein.Instance(TT(BillingPublisherTypeRef()))
        )

        // The fragment's ViewModel store returns a stored InvoiceDetailsViewModel if present, and
        // the factory builds one only when none is stored.
        return ViewModelProviders.of(f, factory).get(InvoiceDetailsViewModel::class.java)
    }
}
