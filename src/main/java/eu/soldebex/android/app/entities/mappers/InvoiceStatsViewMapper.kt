/*
 * Builds the view form of one group of invoice statistics: type, name, count and amount are
 * copied, and the amount is also turned into display text by the currency formatter.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstituteInvoicesStatsModel
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.InstituteInvoicesStatsModelView

class InvoiceStatsViewMapper(
    private val currencyFormatter: CurrencyFormatter
) : UniModelMapper<InstituteInvoicesStatsModel, InstituteInvoicesStatsModelView> {

    /**
     * The raw amount is kept beside its display text.
     */
    override fun mapFrom(from: InstituteInvoicesStatsModel): InstituteInvoicesStatsModelView =
        InstituteInvoicesStatsModelView.Builder()
            .type(from.type)
            .name(from.name)
            .count(from.count)
            .amount(from.amount)
            .amountDisplay(currencyFormatter.format(from.amount))
            .build()
}
