/*
 * Kodein type token for DateFormatter, declared under the plans charges naming.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.datetime.DateFormatter
import org.kodein.di.TypeReference

internal class PlansChargesArgDateFormatter : TypeReference<DateFormatter>()
