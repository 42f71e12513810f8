/*
 * Kodein type key for DateFormatter, equal to the other DateFormatter references.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.datetime.DateFormatter
import org.kodein.di.TypeReference

class InvoiceViewDateFormatterTypeRef : TypeReference<DateFormatter>()
