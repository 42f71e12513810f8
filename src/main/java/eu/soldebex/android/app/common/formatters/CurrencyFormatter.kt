/*
 * Prefixes a number with the currency symbol of the session's current institute, which is looked
 * up once per instance and then cached.
 */
package eu.soldebex.android.app.common.formatters

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.Currency
import eu.soldebex.android.app.common.presentation.extensions.format
import eu.soldebex.core.domain.numbers.NumberFormatter

class CurrencyFormatter(private val sessionManager: ISessionManager) : NumberFormatter {

    /**
     * The first use blocks the calling thread until the institute arrives, and an institute with
     * no currency gets a default-built one.
     */
    private val currency: Currency? by lazy {
        sessionManager.currentInstitute.map { it.currency ?: Currency.Builder().build() }
            .blockingGet()
    }

    override fun format(num: Double): CharSequence = "${currency?.symbol} ${num.format(2)}"

}
