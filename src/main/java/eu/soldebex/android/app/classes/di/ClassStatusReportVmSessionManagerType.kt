/*
 * Kodein type token that captures ISessionManager for explicit lookups.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.auth.ISessionManager

import org.kodein.di.TypeReference

class ClassStatusReportVmSessionManagerType : TypeReference<ISessionManager>()
