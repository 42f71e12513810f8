/*
 * Builds the invoice statement mapper from a number formatter tagged balanceFormatter and an
 * untagged transaction mapper.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InvoiceStatementViewModelMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoiceStatementViewModelMapperProvider : (NoArgBindingKodein<*>) -> InvoiceStatementViewModelMapper {
    /**
     * This formatter key and tag equal those used in TransactionViewModelMapperProvider, so both
     * resolve the same NumberFormatter binding.
     */
    override fun invoke(p: NoArgBindingKodein<*>): InvoiceStatementViewModelMapper = InvoiceStatementViewModelMapper(
        balanceFormatter = p.dkodein.Instance(TT(InvoiceStatementBalanceFormatterTypeRef()), "balanceFormatter"),
        transactionMapper = p.dkodein.Instance(TT(InvoiceStatementTransactionMapperTypeRef()), tag = null)
    )
}
