/*
 * Maps a remote payer relation to PayerRelation, replacing a null id or name with an empty string.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PayerRelation
import eu.soldebex.data.entities.PayerRelationRemote

class PayerRelationRemoteModelMapper : UniModelMapper<PayerRelationRemote, PayerRelation> {

    override fun mapFrom(from: PayerRelationRemote): PayerRelation =
        PayerRelation(id = from.id ?: "", name = from.name ?: "")
}
