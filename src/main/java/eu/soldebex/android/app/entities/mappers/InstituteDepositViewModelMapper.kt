/*
 * Builds the deposit summary view in one direction, from domain to view. It keeps the raw amount,
 * adds its currency-formatted text, and maps each deposit with the injected deposit mapper.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteDeposits
import com.soldebex.domain.entities.InvoiceDeposit
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.InstituteDepositView
import eu.soldebex.android.app.entities.InvoiceDepositView

class InstituteDepositViewModelMapper(
    private val currencyFormatter: CurrencyFormatter,
    private val depositViewMapper: UniModelMapper<InvoiceDeposit, InvoiceDepositView>
) : UniModelMapper<InstituteDeposits, InstituteDepositView> {

    /**
     * amount and amountDisplay come from the same value, so the number and its text always agree.
     */
    override fun mapFrom(from: InstituteDeposits): InstituteDepositView = InstituteDepositView.Builder()
        .amount(from.amount)
        .amountDisplay(currencyFormatter.format(from.amount))
        .deposits(from.deposits.mapFromWith(depositViewMapper))
        .build()
}
