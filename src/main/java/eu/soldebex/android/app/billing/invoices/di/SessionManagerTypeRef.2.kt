/*
 * Captures ISessionManager as a Kodein TypeReference for binding lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.auth.ISessionManager

import org.kodein.di.TypeReference

class SessionManagerTypeRef : TypeReference<ISessionManager>()
