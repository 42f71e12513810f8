/*
 * Builds an InvoiceStatsViewMapper whose only dependency is a CurrencyFormatter resolved from
 * Kodein on each invoke.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InvoiceStatsViewMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoiceStatsViewMapperProvider : (NoArgBindingKodein<Any>) -> InvoiceStatsViewMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): InvoiceStatsViewMapper {
        // Untagged lookup, so it returns the CurrencyFormatter bound without a tag.
        return InvoiceStatsViewMapper(provider.dkodein.Instance(TT(InvoiceStatsCurrencyFormatterTypeReference())))
    }
}
