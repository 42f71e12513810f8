/*
 * Gives Kodein a reusable reference to the IStringProvider type.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class StringProviderTypeReference : TypeReference<IStringProvider>()
