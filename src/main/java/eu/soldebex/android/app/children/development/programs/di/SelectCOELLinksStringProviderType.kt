/*
 * Kodein type token for IStringProvider, resolved when building the select-COEL view model.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class SelectCOELLinksStringProviderType : TypeReference<IStringProvider>()
