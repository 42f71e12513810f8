/*
 * Builds an InstituteInvoiceViewMapper by resolving five dependencies from the binding's Kodein
 * container, each looked up by the type captured in one of this package's TypeReference classes.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InstituteInvoiceViewMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * As a function of NoArgBindingKodein<Any>, it can be passed where Kodein expects a binding
 * lambda.
 */
internal object InstituteInvoiceViewMapperProvider : (NoArgBindingKodein<Any>) -> InstituteInvoiceViewMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): InstituteInvoiceViewMapper {
        // Arguments are positional and follow the constructor order: date formatter, currency
        // formatter, payer mapper, child mapper, string provider; each Instance call resolves at
        // once and throws if no binding matches.
        return InstituteInvoiceViewMapper(
            provider.dkodein.Instance(TT(InstituteInvoiceDateFormatterTypeReference())),
            provider.dkodein.Instance(TT(InstituteInvoiceCurrencyFormatterTypeReference())),
            provider.dkodein.Instance(TT(PayerModelMapperTypeReference())),
            provider.dkodein.Instance(TT(ChildModelMapperTypeReference())),
            provider.dkodein.Instance(TT(InstituteInvoiceStringProviderTypeReference()))
        )
    }
}
