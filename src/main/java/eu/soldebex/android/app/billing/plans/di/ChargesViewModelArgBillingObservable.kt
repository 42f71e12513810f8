/*
 * Kodein type token for IBillingObservable, resolved as the charges view model's billing
 * observable.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.billing.charges.IBillingObservable
import org.kodein.di.TypeReference

internal class ChargesViewModelArgBillingObservable : TypeReference<IBillingObservable>()
