/*
 * Kodein type token that captures IPermissionsManager for explicit lookups.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.permissions.IPermissionsManager

import org.kodein.di.TypeReference

class ClassStatusReportVmPermissionsManagerType : TypeReference<IPermissionsManager>()
