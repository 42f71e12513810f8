/*
 * Captures the IPermissionsManager type as a Kodein key for instance lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

class PermissionsManagerTypeRef : TypeReference<IPermissionsManager>()
