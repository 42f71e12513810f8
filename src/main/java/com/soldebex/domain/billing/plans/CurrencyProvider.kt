/*
 * Exposes the currency in use to code that needs a Currency.
 */
package com.soldebex.domain.billing.plans

import com.soldebex.domain.entities.Currency

interface CurrencyProvider {
    val currency: Currency
}
