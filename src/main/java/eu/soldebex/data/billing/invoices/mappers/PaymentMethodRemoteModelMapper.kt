/*
 * Converts a server-side payment method into the domain PaymentMethod by copying each field as
 * sent and using an empty string for any absent one. The date stays an unparsed string here,
 * unlike the other mappers.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PaymentMethod

import eu.soldebex.data.entities.PaymentMethodRemote

class PaymentMethodRemoteModelMapper : UniModelMapper<PaymentMethodRemote, PaymentMethod> {
    override fun mapFrom(from: PaymentMethodRemote): PaymentMethod {
        return PaymentMethod
            .Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .key(from.key ?: "")
            .date(from.date ?: "")
            .transferNumber(from.transferNumber ?: "")
            .build()
    }
}
