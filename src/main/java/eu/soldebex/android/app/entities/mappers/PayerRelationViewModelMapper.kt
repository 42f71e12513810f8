/*
 * Maps a payer relation to its view form, passing id and name positionally in that order.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PayerRelation
import eu.soldebex.android.app.entities.PayerRelationView

class PayerRelationViewModelMapper : UniModelMapper<PayerRelation, PayerRelationView> {

    override fun mapFrom(from: PayerRelation): PayerRelationView = PayerRelationView(from.id, from.name)
}
