/*
 * Captures the DateTimeParser type as a Kodein TypeReference for binding lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.datetime.DateTimeParser

import org.kodein.di.TypeReference

class DateTimeParserTypeRef : TypeReference<DateTimeParser>()
