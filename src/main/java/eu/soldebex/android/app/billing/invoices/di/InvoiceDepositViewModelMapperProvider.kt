/*
 * Builds an InvoiceDepositViewModelMapper for a Kodein provider binding by resolving its six
 * constructor arguments from the container.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InvoiceDepositViewModelMapper
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object InvoiceDepositViewModelMapperProvider : (NoArgBindingKodein<*>) -> InvoiceDepositViewModelMapper {
    override fun invoke(p: NoArgBindingKodein<*>): InvoiceDepositViewModelMapper = InvoiceDepositViewModelMapper(
        p.instance(tag = null),
        p.instance(tag = null),
        p.instance(tag = null),
        p.instance(tag = null),
        p.instance(tag = null),
        p.instance(tag = null)
    )
}
