/*
 * Kodein type token for ISessionManager, declared under the plans charges naming.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

internal class PlansChargesArgSessionManager : TypeReference<ISessionManager>()
