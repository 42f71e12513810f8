/*
 * Captures IPermissionsManager as a Kodein type token for binding lookups.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

class AltPermissionsManagerTypeRef : TypeReference<IPermissionsManager>()
