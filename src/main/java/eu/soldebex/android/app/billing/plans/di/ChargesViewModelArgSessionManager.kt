/*
 * Kodein type token for ISessionManager, resolved as the charges view model's session manager.
 */
package eu.soldebex.android.app.billing.plans.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

internal class ChargesViewModelArgSessionManager : TypeReference<ISessionManager>()
