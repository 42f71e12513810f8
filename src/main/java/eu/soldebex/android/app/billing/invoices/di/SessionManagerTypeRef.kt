/*
 * Captures the ISessionManager type as a Kodein key for instance lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

class SessionManagerTypeRef : TypeReference<ISessionManager>()
