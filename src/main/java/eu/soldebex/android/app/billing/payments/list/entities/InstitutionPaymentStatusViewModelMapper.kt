/*
 * Maps a domain payment status to its view model, copying id, key and name; isSelected keeps its
 * false default.
 */
package eu.soldebex.android.app.billing.payments.list.entities

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstitutionPaymentStatusModel

class InstitutionPaymentStatusViewModelMapper : UniModelMapper<InstitutionPaymentStatusModel, InstitutionPaymentStatusModelView> {

    override fun mapFrom(from: InstitutionPaymentStatusModel) =
        InstitutionPaymentStatusModelView(id = from.id, key = from.key, name = from.name)
}
