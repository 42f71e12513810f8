/*
 * Kodein type token for CurrencyFormatter, declared under the plans charges naming.
 */
package eu.soldebex.android.app.billing.plans.di

import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import org.kodein.di.TypeReference

internal class PlansChargesArgCurrencyFormatter : TypeReference<CurrencyFormatter>()
