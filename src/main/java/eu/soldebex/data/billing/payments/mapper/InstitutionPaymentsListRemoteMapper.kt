/*
 * Builds InstitutionPaymentsListModel from a payments response, converting each payment with the
 * injected paymentModelMapper.
 */
package eu.soldebex.data.billing.payments.mapper

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstitutionPaymentModel
import com.soldebex.domain.entities.InstitutionPaymentsListModel
import eu.soldebex.data.entities.InstitutionPaymentRemote
import eu.soldebex.data.entities.InstitutionPaymentsListResponse

/**
 * Pagination is not part of the payload; the data source adds it from the response meta.
 */
class InstitutionPaymentsListRemoteMapper(
    private val paymentModelMapper: UniModelMapper<InstitutionPaymentRemote, InstitutionPaymentModel>
) : UniModelMapper<InstitutionPaymentsListResponse, InstitutionPaymentsListModel> {

    /**
     * The safe call skips the mapper when payments is null, and the elvis turns that into an empty
     * list; a missing totalAmount becomes 0.0.
     */
    override fun mapFrom(from: InstitutionPaymentsListResponse): InstitutionPaymentsListModel = InstitutionPaymentsListModel(
        payments = from.payments?.mapFromWith(paymentModelMapper) ?: emptyList(),
        totalAmount = from.totalAmount ?: 0.0
    )
}
