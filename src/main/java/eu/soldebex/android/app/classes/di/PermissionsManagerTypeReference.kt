/*
 * Gives Kodein a reusable reference to the IPermissionsManager type.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

class PermissionsManagerTypeReference : TypeReference<IPermissionsManager>()
