/*
 * Builds an InstituteInvoicesViewMapper from three Kodein lookups made through the provider's
 * dkodein: the invoice model mapper, the stats model mapper and a currency formatter.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InstituteInvoicesViewMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InstituteInvoicesViewMapperProvider : (NoArgBindingKodein<Any>) -> InstituteInvoicesViewMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): InstituteInvoicesViewMapper {
        // Positional arguments follow the constructor's parameter order; every lookup here is
        // untagged.
        return InstituteInvoicesViewMapper(
            provider.dkodein.Instance(TT(InstituteInvoiceModelMapperTypeReference())),
            provider.dkodein.Instance(TT(InstituteInvoicesStatsModelMapperTypeReference())),
            provider.dkodein.Instance(TT(InstituteInvoicesCurrencyFormatterTypeReference()))
        )
    }
}
