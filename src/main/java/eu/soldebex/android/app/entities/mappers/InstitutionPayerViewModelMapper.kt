/*
 * Builds the payers summary view from the domain model. Each payer goes through the injected
 * mapper, and the balance is kept both as a number and as formatted text.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstitutionPayersModel
import com.soldebex.domain.entities.InvoicePayer
import eu.soldebex.android.app.entities.InstitutionPayersModelView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.core.domain.numbers.NumberFormatter

class InstitutionPayerViewModelMapper(
    private val balanceFormatter: NumberFormatter,
    private val invoicePayerMapper: UniModelMapper<InvoicePayer, InvoicePayerView>
) : UniModelMapper<InstitutionPayersModel, InstitutionPayersModelView> {

    /**
     * The formatter's result is nullable: null gives an empty balance text, and otherwise its
     * toString is used.
     */
    override fun mapFrom(from: InstitutionPayersModel): InstitutionPayersModelView = InstitutionPayersModelView.Builder()
        .payersList(from.payersList.mapFromWith(invoicePayerMapper))
        .balance(from.balance)
        .balanceDisplay(balanceFormatter.format(from.balance)?.toString().orEmpty())
        .build()
}
