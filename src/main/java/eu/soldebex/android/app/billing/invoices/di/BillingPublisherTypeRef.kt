/*
 * Captures the IBillingPublisher type as a Kodein key for instance lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.billing.charges.IBillingPublisher
import org.kodein.di.TypeReference

class BillingPublisherTypeRef : TypeReference<IBillingPublisher>()
