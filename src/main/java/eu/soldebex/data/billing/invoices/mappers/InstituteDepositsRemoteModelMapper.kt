/*
 * Builds InstituteDeposits through its builder, converting each remote deposit with the injected
 * depositModelMapper and taking the total amount from the response.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteDeposits
import com.soldebex.domain.entities.InvoiceDeposit

import eu.soldebex.data.entities.InstituteDepositesRemote
import eu.soldebex.data.entities.InvoiceDepositRemote

/**
 * paginationMeta is set by the data source from the response meta.
 */
class InstituteDepositsRemoteModelMapper(
    private val depositModelMapper: UniModelMapper<InvoiceDepositRemote, InvoiceDeposit>
) : UniModelMapper<InstituteDepositesRemote, InstituteDeposits> {

    override fun mapFrom(from: InstituteDepositesRemote): InstituteDeposits {
        // A missing amount becomes 0.0, so an absent total and a real zero look the same
        // downstream; each deposit item goes through mapFromWith with depositModelMapper.
        return InstituteDeposits.Builder()
            .amount(from.amount ?: 0.0)
            .deposits(mapFromWith(from.deposits, depositModelMapper))
            .build()
    }
}
