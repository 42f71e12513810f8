/*
 * Names CurrencyFormatter as a Kodein TypeReference for type-keyed binding lookup.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import org.kodein.di.TypeReference

class CurrencyFormatterTypeReference : TypeReference<CurrencyFormatter>()
