/*
 * Kodein type token for IBillingPublisher, declared under the plans charges naming.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.billing.charges.IBillingPublisher
import org.kodein.di.TypeReference

internal class PlansChargesArgBillingPublisher : TypeReference<IBillingPublisher>()
