/*
 * Names IStringProvider as a Kodein TypeReference for type-keyed binding lookup.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class IStringProviderTypeReference : TypeReference<IStringProvider>()
