/*
 * Converts a server-side invoice payer into the domain InvoicePayer, and gives each absent scalar
 * field an empty string, 0.0 or false. The relation goes through the injected relation mapper and
 * stays null when missing. The children go through the child mapper and become an empty list when
 * missing.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.PayerRelation

import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.InvoicePayerRemote
import eu.soldebex.data.entities.PayerRelationRemote

class InvoicePayerRemoteModelMapper(
    relationModelMapper: UniModelMapper<PayerRelationRemote, PayerRelation>,
    private val childrenRemoteMapper: ModelMapper<ChildModelRemote, ChildModel>
) : UniModelMapper<InvoicePayerRemote, InvoicePayer> {

    private val relationModelMapper = relationModelMapper

    override fun mapFrom(from: InvoicePayerRemote): InvoicePayer {
        return InvoicePayer
            .Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .avatar(from.avatar ?: "")
            .percentage(from.percentage ?: 0.0)
            .balance(from.balance ?: 0.0)
            .relation(from.relation?.mapFromWith(relationModelMapper))
            .email(from.email ?: "")
            .children(from.children?.mapFromWith(childrenRemoteMapper) ?: emptyList())
            .userID(from.userID ?: "")
            .paymentInProcess(from.paymentInProcess ?: false)
            .build()
    }
}
