/*
 * Turns a domain payment into the row model through a Builder. Payer, child and status go to
 * injected mappers, and dates and amount go to the formatters. The child is mapped once and reused
 * for both the child field and the details line.
 */
package eu.soldebex.android.app.billing.payments.list.entities

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstitutionPaymentModel
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.entities.PayerModel
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.PayerModelView

/**
 * Formats a payment for the payments list: dates in "dd MMM yyyy", the amount in the institute's
 * currency and the child's birth date and class as one details line.
 */
class InstitutionPaymentViewModelMapper(
    private val dateFormatter: DateFormatter,
    private val currencyFormatter: CurrencyFormatter,
    private val payerViewMapper: UniModelMapper<PayerModel, PayerModelView>,
    private val childViewMapper: ModelMapper<ChildModel, ChildModelView>,
    private val statusViewMapper: UniModelMapper<InstitutionPaymentStatusModel, InstitutionPaymentStatusModelView>
) : UniModelMapper<InstitutionPaymentModel, InstitutionPaymentModelView> {

    override fun mapFrom(from: InstitutionPaymentModel): InstitutionPaymentModelView {
        // Example details line: birth date text X and class name Y give "X | Y". A null class
        // leaves "X | ", with the separator still there.
        val child = from.child.mapFromWith(childViewMapper)
        // A null from the currency formatter becomes an empty amount instead of failing.
        return InstitutionPaymentModelView.Builder()
            .id(from.id)
            .transferRef(from.transRef)
            .date(from.date)
            .dateDisplay(dateFormatter.formatDisplayDate(from.date, "dd MMM yyyy"))
            .createdAt(from.createdAt)
            .createdAtDateDisplay(dateFormatter.formatDisplayDate(from.createdAt, "dd MMM yyyy"))
            .amount(currencyFormatter.format(from.amount) ?: "")
            .note(from.note)
            .payer(from.payer.mapFromWith(payerViewMapper))
            .paymentInfo(from.paymentInfo)
            .child(child)
            .childDetails("${child.childBirthDateDisplay} | ${child.classModel?.name.orEmpty()}")
            .type(from.type)
            .paymentStatusModel(from.institutionPaymentStatusModel.mapFromWith(statusViewMapper))
            .onlinePaymentRefNo(from.onlinePaymentRefNo)
            .build()
    }
}
