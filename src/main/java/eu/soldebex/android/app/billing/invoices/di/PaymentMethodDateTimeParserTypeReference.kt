package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.datetime.DateTimeParser
import org.kodein.di.TypeReference

/**
 * Type token for the DateTimeParser given to the payment method mapper.
 */
internal class PaymentMethodDateTimeParserTypeReference : TypeReference<DateTimeParser>()
