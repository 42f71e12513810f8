/*
 * Captures the IPermissionsManager interface type as a Kodein TypeReference token.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.permissions.IPermissionsManager
import org.kodein.di.TypeReference

internal class InvoicesPermissionsManagerReference
    : TypeReference<IPermissionsManager>()
