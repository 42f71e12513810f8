/*
 * Supplies the current institute's currency, read once on first access by blocking on the session,
 * else a default-built Currency.
 */
package eu.soldebex.android.app.billing.currency.provider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.billing.plans.CurrencyProvider
import com.soldebex.domain.entities.Currency

class InstituteCurrencyProvider(private val sessionManager: ISessionManager): CurrencyProvider {

    override val currency: Currency by lazy {
        sessionManager.getCurrentInstitute().blockingGet().currency ?: Currency.Builder().build()
    }
}
