/*
 * Maps a remote payment status to InstitutionPaymentStatusModel, turning a null id, key or name
 * into an empty string.
 */
package eu.soldebex.data.billing.payments.mapper

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import eu.soldebex.data.entities.InstitutionPaymentStatusRemote

class InstitutionPaymentStatusRemoteMapper : UniModelMapper<InstitutionPaymentStatusRemote, InstitutionPaymentStatusModel> {

    override fun mapFrom(from: InstitutionPaymentStatusRemote): InstitutionPaymentStatusModel =
        InstitutionPaymentStatusModel(id = from.id ?: "", key = from.key ?: "", name = from.name ?: "")
}
