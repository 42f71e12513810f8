/*
 * Kodein type key for the permissions manager of the children comments view model.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

class ChildrenCommentsVmPermissionsManagerType : TypeReference<IPermissionsManager>()
