/*
 * Captures the ISessionManager interface as a Kodein TypeReference token.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.auth.ISessionManager
import org.kodein.di.TypeReference

internal class InvoicesSessionManagerReference
    : TypeReference<ISessionManager>()
