/*
 * Subclassing TypeReference keeps CurrencyFormatter readable at runtime as a Kodein lookup key.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import org.kodein.di.TypeReference

class InstituteInvoiceCurrencyFormatterTypeReference : TypeReference<CurrencyFormatter>() {}
