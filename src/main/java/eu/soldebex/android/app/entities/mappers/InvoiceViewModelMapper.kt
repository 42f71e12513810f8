/*
 * Formats an Invoice's due, start and end dates with one day-month-year pattern and chooses the
 * text for its billing period.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Invoice

import eu.soldebex.android.app.entities.InvoiceView

class InvoiceViewModelMapper(private val dateFormatter: DateFormatter) : UniModelMapper<Invoice, InvoiceView> {
    override fun mapFrom(from: Invoice): InvoiceView {
        // Start and end are formatted once because the same strings feed their display fields and
        // the custom period label.
        val startDateFormatted = dateFormatter.formatDisplayDate(from.startDate, "dd MMM yyyy")
        val endDateFormatted = dateFormatter.formatDisplayDate(from.endDate, "dd MMM yyyy")
        return InvoiceView.Builder()
                .id(from.id)
                .dueDate(from.dueDate)
                .dueDateDisplay(dateFormatter.formatDisplayDate(from.dueDate, "dd MMM yyyy"))
                .startDate(from.startDate)
                .startDateDisplay(startDateFormatted)
                .endDate(from.endDate)
                .endDateDisplay(endDateFormatted)
                .month(from.month)
                .invoicePeriod(if (from.isCustomPeriod()) {
                    "$startDateFormatted - $endDateFormatted"
                } else dateFormatter.formatDisplayDate(from.startDate, "MMMM yyyy"))
                .status(from.status)
                .build()
    }

}
