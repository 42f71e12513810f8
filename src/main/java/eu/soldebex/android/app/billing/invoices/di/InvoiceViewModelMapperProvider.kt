/*
 * Builds InvoiceViewModelMapper from the untagged DateFormatter binding, the same binding any
 * untagged lookup through the other DateFormatter references returns.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InvoiceViewModelMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoiceViewModelMapperProvider : (NoArgBindingKodein<*>) -> InvoiceViewModelMapper {
    override fun invoke(p: NoArgBindingKodein<*>): InvoiceViewModelMapper = InvoiceViewModelMapper(
        dateFormatter = p.dkodein.Instance(TT(InvoiceViewDateFormatterTypeRef()), tag = null)
    )
}
