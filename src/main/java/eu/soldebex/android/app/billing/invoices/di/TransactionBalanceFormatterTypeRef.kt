/*
 * Kodein type key for NumberFormatter, same key InvoiceStatementBalanceFormatterTypeRef captures.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.numbers.NumberFormatter
import org.kodein.di.TypeReference

class TransactionBalanceFormatterTypeRef : TypeReference<NumberFormatter>()
