/*
 * Builds InstitutionPayersModel from a payers response, converting each payer with the injected
 * payerModelMapper and copying the balance.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstitutionPayersModel
import com.soldebex.domain.entities.InvoicePayer

import eu.soldebex.data.entities.InvoicePayerRemote
import eu.soldebex.data.entities.PayersRemoteResponse

/**
 * paginationMeta is set by the data source from the response meta.
 */
class InstitutionPayersRemoteModelMapper(
    private val payerModelMapper: UniModelMapper<InvoicePayerRemote, InvoicePayer>
) : UniModelMapper<PayersRemoteResponse, InstitutionPayersModel> {

    override fun mapFrom(from: PayersRemoteResponse): InstitutionPayersModel {
        // A missing balance becomes 0.0, so an absent value and a real zero balance cannot be told
        // apart once mapped.
        return InstitutionPayersModel.Builder()
            .payersList(mapFromWith(from.payers, payerModelMapper))
            .balance(from.balance ?: 0.0)
            .build()
    }
}
