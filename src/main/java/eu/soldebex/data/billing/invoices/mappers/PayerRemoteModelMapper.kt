/*
 * Maps a remote payer to PayerModel, giving null text fields empty strings and converting the
 * relation with the injected relationModelMapper.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PayerModel
import com.soldebex.domain.entities.PayerRelation
import eu.soldebex.data.entities.PayerRelationRemote
import eu.soldebex.data.entities.PayerRemote

class PayerRemoteModelMapper(
    private val relationModelMapper: UniModelMapper<PayerRelationRemote, PayerRelation>
) : UniModelMapper<PayerRemote, PayerModel> {

    override fun mapFrom(from: PayerRemote): PayerModel = PayerModel(
        id = from.id ?: "",
        name = from.name ?: "",
        relation = from.relation?.mapFromWith(relationModelMapper) ?: PayerRelation(),
        avatar = from.avatar ?: ""
    )
}
