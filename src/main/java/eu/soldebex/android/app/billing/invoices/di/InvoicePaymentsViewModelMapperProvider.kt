/*
 * Builds an InvoicePaymentsViewModelMapper from three Kodein lookups: a NumberFormatter tagged
 * "balanceFormatter", a Transaction mapper and an InvoicePayer mapper.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InvoicePaymentsViewModelMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoicePaymentsViewModelMapperProvider : (NoArgBindingKodein<Any>) -> InvoicePaymentsViewModelMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): InvoicePaymentsViewModelMapper {
        // Both this and InstitutionPayerViewModelMapperProvider capture NumberFormatter with the
        // same tag, so they resolve the same binding.
        return InvoicePaymentsViewModelMapper(
            provider.dkodein.Instance(TT(InvoicePaymentsNumberFormatterTypeReference()), "balanceFormatter"),
            provider.dkodein.Instance(TT(TransactionMapperTypeReference())),
            provider.dkodein.Instance(TT(InvoicePayerMapperTypeReference()))
        )
    }
}
