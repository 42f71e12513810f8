/*
 * Captures IStringProvider as a Kodein type token for binding lookups.
 */
package eu.soldebex.android.app.calendar.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class StringProviderTypeRef : TypeReference<IStringProvider>()
