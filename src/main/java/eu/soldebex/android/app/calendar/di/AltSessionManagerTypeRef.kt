/*
 * Captures ISessionManager as a Kodein type token for binding lookups.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

class AltSessionManagerTypeRef : TypeReference<ISessionManager>()
