/*
 * Builds TransactionViewModelMapper for a Kodein provider binding from a date formatter, a balance
 * formatter and three entity mappers resolved from the container.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.TransactionViewModelMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object TransactionViewModelMapperProvider : (NoArgBindingKodein<*>) -> TransactionViewModelMapper {
    /**
     * Only the balance formatter is requested with a tag; the other four lookups ask for untagged
     * bindings, so a binding registered only under a tag would not satisfy them.
     */
    override fun invoke(p: NoArgBindingKodein<*>): TransactionViewModelMapper = TransactionViewModelMapper(
        dateFormatter = p.dkodein.Instance(TT(TransactionDateFormatterTypeRef()), tag = null),
        balanceFormatter = p.dkodein.Instance(TT(TransactionBalanceFormatterTypeRef()), "balanceFormatter"),
        payerModelMapper = p.dkodein.Instance(TT(TransactionInvoicePayerMapperTypeRef()), tag = null),
        invoiceModelMapper = p.dkodein.Instance(TT(TransactionInvoiceMapperTypeRef()), tag = null),
        paymentMethodModelMapper = p.dkodein.Instance(TT(TransactionPaymentMethodMapperTypeRef()), tag = null)
    )
}
