package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.datetime.DateFormatter
import org.kodein.di.TypeReference

/**
 * Type token for the DateFormatter given to the payment method mapper.
 */
internal class PaymentMethodDateFormatterTypeReference : TypeReference<DateFormatter>()
