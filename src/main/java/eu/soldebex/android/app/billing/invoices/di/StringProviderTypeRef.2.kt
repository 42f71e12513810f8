/*
 * Captures IStringProvider as a Kodein TypeReference for binding lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.kodein.di.TypeReference

class StringProviderTypeRef : TypeReference<IStringProvider>()
