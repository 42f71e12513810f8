/*
 * Converts a payment method to its view form, turning the server date string into millis with the
 * date parser and then into display text with the date formatter.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.PaymentMethod
import eu.soldebex.android.app.entities.PaymentMethodView
import eu.soldebex.core.domain.datetime.DateTimeParser

class PaymentMethodViewModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val dateFormatter: DateFormatter
) : UniModelMapper<PaymentMethod, PaymentMethodView> {

    /**
     * The server date becomes dateMillis, -1 when missing or unreadable, and is shown in the
     * display format.
     */
    override fun mapFrom(from: PaymentMethod): PaymentMethodView {
        // An empty date skips the parser; for example, date "" gives dateMillis -1.
        val dateMillis = from.date.takeIf { it.isNotEmpty() }?.let { dateTimeParser.convertFromServerDate(it) } ?: -1L
        // Any dateMillis of -1 or below leaves the date text empty, so a parsed negative value
        // also shows no date.
        return PaymentMethodView.Builder()
            .id(from.id)
            .name(from.name)
            .key(from.key)
            .transferNumber(from.transferNumber)
            .dateMillis(dateMillis)
            .date(if (dateMillis > -1L) dateFormatter.formatDisplayDate(dateMillis) else "")
            .build()
    }
}
