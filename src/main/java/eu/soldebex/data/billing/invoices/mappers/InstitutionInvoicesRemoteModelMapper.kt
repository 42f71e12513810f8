/*
 * Converts an invoices response into InstitutionInvoicesModel: the invoice rows go through the
 * injected invoiceModelMapper, while the stats rows are built inline in this method.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteInvoiceModel
import com.soldebex.domain.entities.InstituteInvoicesStatsModel
import com.soldebex.domain.entities.InstitutionInvoicesModel

import eu.soldebex.data.entities.InstituteInvoiceRemote
import eu.soldebex.data.entities.InstitutionInvoicesResponse

/**
 * paginationMeta is set by the data source from the response meta.
 */
class InstitutionInvoicesRemoteModelMapper(
    private val invoiceModelMapper: UniModelMapper<InstituteInvoiceRemote, InstituteInvoiceModel>
) : UniModelMapper<InstitutionInvoicesResponse, InstitutionInvoicesModel> {

    override fun mapFrom(from: InstitutionInvoicesResponse): InstitutionInvoicesModel {
        // invoicesList uses mapFromWith with the injected mapper; totalAmount falls back to 0.0
        // when the server leaves it out.
        return InstitutionInvoicesModel(
            invoicesList = mapFromWith(from.invoices, invoiceModelMapper),
            invoicesStatsList = from.stats.orEmpty().map {
                // orEmpty turns a missing stats list into an empty one; in each row a null type or
                // name becomes an empty string, a null count 0 and a null amount 0.0.
                InstituteInvoicesStatsModel(
                    type = it.type ?: "",
                    name = it.name ?: "",
                    count = it.count ?: 0,
                    amount = it.amount ?: 0.0
                )
            },
            totalAmount = from.totalAmount ?: 0.0
        )
    }
}
