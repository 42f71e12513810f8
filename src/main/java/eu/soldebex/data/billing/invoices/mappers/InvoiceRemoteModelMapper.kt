/*
 * Builds a domain Invoice from its remote form, turning the three date strings into values through
 * DateTimeParser.convertFromServer.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Invoice
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.InvoiceRemote

/**
 * Dates come as "dd/MM/yyyy"; a missing or unreadable one becomes -1.
 */
class InvoiceRemoteModelMapper(private val dateTimeParser: DateTimeParser) : UniModelMapper<InvoiceRemote, Invoice> {

    /**
     * orEmpty hands the parser an empty string for a null date, and the -1 fallback covers its
     * null result; month is copied with no fallback, and the pattern is repeated for each date, so
     * a format change must touch all three.
     */
    override fun mapFrom(from: InvoiceRemote): Invoice = Invoice.Builder()
        .id(from.id ?: "")
        .dueDate(dateTimeParser.convertFromServer(from.dueDate.orEmpty(), "dd/MM/yyyy") ?: -1)
        .startDate(dateTimeParser.convertFromServer(from.startDate.orEmpty(), "dd/MM/yyyy") ?: -1)
        .endDate(dateTimeParser.convertFromServer(from.endDate.orEmpty(), "dd/MM/yyyy") ?: -1)
        .month(from.month)
        .status(from.status ?: "")
        .build()
}
