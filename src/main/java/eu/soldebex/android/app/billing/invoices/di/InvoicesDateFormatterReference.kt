/*
 * Captures the DateFormatter type as a Kodein TypeReference token.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.datetime.DateFormatter
import org.kodein.di.TypeReference

internal class InvoicesDateFormatterReference
    : TypeReference<DateFormatter>()
