/*
 * Builds an InstitutionPayerViewModelMapper from a tagged NumberFormatter and an InvoicePayer
 * mapper, both resolved through the provider's dkodein when invoke runs.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InstitutionPayerViewModelMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InstitutionPayerViewModelMapperProvider : (NoArgBindingKodein<Any>) -> InstitutionPayerViewModelMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): InstitutionPayerViewModelMapper {
        // The formatter is matched by type plus the "balanceFormatter" tag, so an untagged
        // NumberFormatter binding does not satisfy it.
        return InstitutionPayerViewModelMapper(
            provider.dkodein.Instance(TT(InstitutionPayerNumberFormatterTypeReference()), "balanceFormatter"),
            provider.dkodein.Instance(TT(InstitutionPayerInvoicePayerMapperTypeReference()))
        )
    }
}
