/*
 * Kodein type key for NumberFormatter, same key TransactionBalanceFormatterTypeRef captures.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.numbers.NumberFormatter
import org.kodein.di.TypeReference

class InvoiceStatementBalanceFormatterTypeRef : TypeReference<NumberFormatter>()
