package eu.soldebex.data.billing.payments.mapper

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PaymentInfoModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.PaymentInfoRemote

/**
 * The date is kept as sent ("dd/MM/yyyy") for display; dateMillis is -1 when it is missing or
 * unreadable.
 */
class PaymentInfoRemoteMapper(private val dateTimeParser: DateTimeParser) : UniModelMapper<PaymentInfoRemote, PaymentInfoModel> {

    override fun mapFrom(from: PaymentInfoRemote): PaymentInfoModel = PaymentInfoModel(
        methodKey = from.key ?: "",
        paymentMethod = from.name ?: "",
        checkNumber = from.transferNumber ?: "",
        date = from.date ?: "",
        dateMillis = dateTimeParser.convertFromServer(from.date.orEmpty(), "dd/MM/yyyy") ?: -1
    )
}
