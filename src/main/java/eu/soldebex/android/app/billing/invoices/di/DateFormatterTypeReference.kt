/*
 * Names DateFormatter as a Kodein TypeReference for type-keyed binding lookup.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.datetime.DateFormatter
import org.kodein.di.TypeReference

class DateFormatterTypeReference : TypeReference<DateFormatter>()
