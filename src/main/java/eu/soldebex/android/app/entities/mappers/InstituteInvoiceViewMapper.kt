/*
 * Turns an institution invoice into its display model. Every date uses one fixed pattern, the
 * amount goes through the currency formatter, and the status key is translated through the string
 * provider. Payer and child are handed to their own mappers, and the mapped child supplies both
 * the child field and the combined child details line.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstituteInvoiceModel
import com.soldebex.domain.entities.PayerModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InstituteInvoiceModelView
import eu.soldebex.android.app.entities.PayerModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstituteInvoiceViewMapper constructor(
        private val dateTimeFormatter: DateFormatter,
        private val currencyFormatter: CurrencyFormatter,
        payerViewMapper: UniModelMapper<PayerModel, PayerModelView>,
        private val childViewMapper: ModelMapper<ChildModel, ChildModelView>,
        private var stringProvider: IStringProvider
) : UniModelMapper<InstituteInvoiceModel, InstituteInvoiceModelView> {

    /**
     * Assigned once in init from the constructor parameter of the same name, which takes
     * precedence over the field inside init.
     */
    private val payerViewMapper: UniModelMapper<PayerModel, PayerModelView>

    init {
        this.payerViewMapper = payerViewMapper
    }

    override fun mapFrom(from: InstituteInvoiceModel): InstituteInvoiceModelView {

        // All invoice dates share the "dd MMM yyyy" pattern so the period, due date and issue date
        // read the same way.
        val startDateDisplay = dateTimeFormatter.formatDisplayDate(from.startDate, "dd MMM yyyy")
        val endDateDisplay = dateTimeFormatter.formatDisplayDate(from.endDate, "dd MMM yyyy")
        // The period reads as the formatted start date, a spaced hyphen, then the formatted end
        // date.
        val invoicePeriodDate = "$startDateDisplay - $endDateDisplay"
        // Mapped once and reused for childModel and childDetails, so both come from the same view
        // instance.
        val childModelView = from.child.mapFromWith(childViewMapper)
        // Each raw value is kept next to its display form (dueDate and dueDateDisplay, amount and
        // amountDisplay, statusKey and status). Later code can therefore compare on the raw value
        // while showing the formatted one. childDetails joins the child's birth date display and
        // class name with " | ".
        return InstituteInvoiceModelView.Builder()
                .id(from.id)
                .dueDateDisplay(dateTimeFormatter.formatDisplayDate(from.dueDate, "dd MMM yyyy"))
                .dueDate(from.dueDate)
                .date(from.date)
                .dateDisplay(dateTimeFormatter.formatDisplayDate(from.date, "dd MMM yyyy"))
                .startDate(from.startDate)
                .startDateDisplay(startDateDisplay)
                .endDate(from.endDate)
                .endDateDisplay(endDateDisplay)
                .amount(from.amount)
                .amountDisplay(currencyFormatter.format(from.amount).toString())
                .statusKey(from.status)
                .status(getStatusValue(from.status))
                .transRef(from.transRef)
                .payer(from.payer.mapFromWith(payerViewMapper))
                .childModel(childModelView)
                .invoicePeriod(invoicePeriodDate)
                .childDetails(childModelView.childBirthDateDisplay + " | " + childModelView.classModel?.name)
                .notes(from.notes)
                .build()
    }

    /**
     * Matching is exact and case-sensitive over six known keys. Any other key, including an empty
     * one, yields an empty string rather than an error.
     */
    private fun getStatusValue(key: String): String {
        return when (key) {
            "paid" -> stringProvider.getString(R.string.paid)
            "due" -> stringProvider.getString(R.string.due)
            "partially" -> stringProvider.getString(R.string.partially)
            "past_due" -> stringProvider.getString(R.string.past_due)
            "canceled" -> stringProvider.getString(R.string.canceled)
            "outstanding" -> stringProvider.getString(R.string.outstanding)
            else -> ""
        }
    }

}
