/*
 * Kodein type token for IPermissionsManager, resolved when building the add-COEL view model.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

class AddCOELinksPermissionsManagerType : TypeReference<IPermissionsManager>()
