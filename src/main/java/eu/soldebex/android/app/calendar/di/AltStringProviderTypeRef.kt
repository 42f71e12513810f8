/*
 * Captures IStringProvider as a Kodein type token, the same type as StringProviderTypeRef.
 */
package eu.soldebex.android.app.calendar.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class AltStringProviderTypeRef : TypeReference<IStringProvider>()
