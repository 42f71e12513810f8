/*
 * Converts a server-side institute invoice into the domain InstituteInvoiceModel and replaces
 * every absent field with a fixed default, so the builder never receives null. Dates are parsed by
 * the injected DateTimeParser with a day/month/year pattern. The nested payer and child are handed
 * to their own mappers through mapFromWith.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstituteInvoiceModel
import com.soldebex.domain.entities.PayerModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.InstituteInvoiceRemote
import eu.soldebex.data.entities.PayerRemote

class InstituteInvoiceRemoteMapper(
    val dateTimeParser: DateTimeParser,
    payerRemoteMapper: UniModelMapper<PayerRemote, PayerModel>,
    val childModelMapper: ModelMapper<ChildModelRemote, ChildModel>
) : UniModelMapper<InstituteInvoiceRemote, InstituteInvoiceModel> {

    private val payerRemoteMapper = payerRemoteMapper

    override fun mapFrom(from: InstituteInvoiceRemote): InstituteInvoiceModel {
        // Each of the four dates becomes -1 when convertFromServer yields null. Amount falls back
        // to 0.0, and the text fields fall back to an empty string.
        val defaultModel = InstituteInvoiceModel.Builder()
            .id(from.id ?: "")
            .dueDate(dateTimeParser.convertFromServer(from.dueDate, "dd/MM/yyyy") ?: -1)
            .date(dateTimeParser.convertFromServer(from.date, "dd/MM/yyyy") ?: -1)
            .startDate(dateTimeParser.convertFromServer(from.startDate, "dd/MM/yyyy") ?: -1)
            .endDate(dateTimeParser.convertFromServer(from.endDate, "dd/MM/yyyy") ?: -1)
            .amount(from.amount ?: 0.0)
            .status(from.status ?: "")
            .transRef(from.transRef ?: "")

        // A missing payer becomes a default PayerModel instead of null, so the built model always
        // holds a payer. The child below follows the same rule with a default ChildModel.
        val payer = from.payer?.mapFromWith(payerRemoteMapper) ?: PayerModel()

        defaultModel.payer(payer)

        val child = from.child?.mapFromWith(childModelMapper) ?: ChildModel()
        defaultModel.childModel(child)

        // Unlike the other text fields, an absent note defaults to "-" and not to an empty string.
        defaultModel.note(from.notes ?: "-")

        return defaultModel.build()
    }
}
