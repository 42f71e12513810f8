/*
 * Kodein type token for IPermissionsManager, declared under the plans charges naming.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

internal class PlansChargesArgPermissionsManager : TypeReference<IPermissionsManager>()
