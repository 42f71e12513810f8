/*
 * Kodein type token for IPermissionsManager, resolved as the charges view model's permissions
 * manager.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

internal class ChargesViewModelArgPermissionsManager : TypeReference<IPermissionsManager>()
