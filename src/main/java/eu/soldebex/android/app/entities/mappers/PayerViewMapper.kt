/*
 * Builds a payer's view form: id, name and avatar are copied, and the payer's relation is
 * converted by the injected relation mapper, so the relation's view follows that mapper's rules.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PayerModel
import com.soldebex.domain.entities.PayerRelation
import eu.soldebex.android.app.entities.PayerModelView
import eu.soldebex.android.app.entities.PayerRelationView

class PayerViewMapper(
    private val relationMapper: UniModelMapper<PayerRelation, PayerRelationView>
) : UniModelMapper<PayerModel, PayerModelView> {

    override fun mapFrom(from: PayerModel): PayerModelView = PayerModelView.Builder()
        .id(from.id)
        .name(from.name)
        .relation(from.relation.mapFromWith(relationMapper))
        .avatar(from.avatar)
        .build()
}
