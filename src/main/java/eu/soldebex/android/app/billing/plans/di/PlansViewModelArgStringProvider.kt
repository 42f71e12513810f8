/*
 * Kodein type token for IStringProvider, resolved as the plans view model's string provider.
 */
package eu.soldebex.android.app.billing.plans.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

internal class PlansViewModelArgStringProvider : TypeReference<IStringProvider>()
