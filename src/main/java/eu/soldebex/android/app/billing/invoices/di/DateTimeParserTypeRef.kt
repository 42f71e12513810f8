/*
 * Captures the DateTimeParser type as a Kodein key for instance lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.datetime.DateTimeParser
import org.kodein.di.TypeReference

class DateTimeParserTypeRef : TypeReference<DateTimeParser>()
