/*
 * Kodein type key for the string provider of the staff comments view model.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class StaffCommentsVmStringProviderType : TypeReference<IStringProvider>()
