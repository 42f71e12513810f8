/*
 * Converts one remote payment record into an InstitutionPaymentModel through its builder, giving
 * every field except type a non-null default when the remote value is missing. Nested payer,
 * payment info, child and status objects are delegated to the injected mappers and fall back to
 * default-constructed models. The two dates go through dateTimeParser, and the type goes through
 * TransactionRemoteModelMapper.mapType.
 */
package eu.soldebex.data.billing.payments.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstitutionPaymentModel
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.entities.PayerModel
import com.soldebex.domain.entities.PaymentInfoModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.billing.invoices.mappers.TransactionRemoteModelMapper
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.InstitutionPaymentRemote
import eu.soldebex.data.entities.InstitutionPaymentStatusRemote
import eu.soldebex.data.entities.PayerRemote
import eu.soldebex.data.entities.PaymentInfoRemote

class InstitutionPaymentRemoteMapper(
    private val dateTimeParser: DateTimeParser,
    private val payerRemoteMapper: UniModelMapper<in PayerRemote, PayerModel>,
    private val paymentInfoMapper: UniModelMapper<in PaymentInfoRemote, PaymentInfoModel>,
    val childModelMapper : ModelMapper<ChildModelRemote, ChildModel> ,
    private val paymentStatusMapper: UniModelMapper<in InstitutionPaymentStatusRemote, InstitutionPaymentStatusModel>,
) : UniModelMapper<InstitutionPaymentRemote, InstitutionPaymentModel> {

    override fun mapFrom(from: InstitutionPaymentRemote): InstitutionPaymentModel =
        InstitutionPaymentModel
            .Builder()
            .also {
                // A null type is passed to the builder as null instead of being mapped.
                it.type(from.type?.let { type -> TransactionRemoteModelMapper.mapType(type) })
                it.id(from.id ?: "")
                it.transferRef(from.transferRef ?: "")
                // Both dates are converted with the pattern "dd/MM/yyyy"; when the conversion
                // returns null, -1 is stored, so readers must treat -1 as no date.
                it.date(dateTimeParser.convertFromServer(from.date, "dd/MM/yyyy") ?: -1)
                it.createdAt(dateTimeParser.convertFromServer(from.createdAt, "dd/MM/yyyy") ?: -1)
                // A missing amount becomes 0.0, which cannot be told apart from a payment of zero.
                it.amount(from.amount ?: 0.0)
                it.note(from.note ?: "")
                // Each present nested object goes through its matching mapper, and an absent one
                // becomes an empty model rather than null.
                it.payer(from.payer?.mapFromWith(payerRemoteMapper) ?: PayerModel())
                it.paymentInfo(from.payment?.mapFromWith(paymentInfoMapper) ?: PaymentInfoModel())
                it.child(from.child?.mapFromWith(childModelMapper) ?: ChildModel())
                it.paymentStatusModel(from.status?.mapFromWith(paymentStatusMapper)?: InstitutionPaymentStatusModel())
                it.onlinePaymentRefNo(from.onlinePaymentRefNo ?: "")

            }.build()

}
