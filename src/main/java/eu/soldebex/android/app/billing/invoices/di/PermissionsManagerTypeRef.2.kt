/*
 * Captures IPermissionsManager as a Kodein TypeReference for binding lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.permissions.IPermissionsManager

import org.kodein.di.TypeReference

class PermissionsManagerTypeRef : TypeReference<IPermissionsManager>()
