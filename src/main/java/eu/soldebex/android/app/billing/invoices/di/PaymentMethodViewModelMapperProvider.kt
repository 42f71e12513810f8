/*
 * Builds a PaymentMethodViewModelMapper from two Kodein lookups, keyed by
 * PaymentMethodDateTimeParserTypeReference and PaymentMethodDateFormatterTypeReference, passed in
 * that positional order.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.PaymentMethodViewModelMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object PaymentMethodViewModelMapperProvider : (NoArgBindingKodein<Any>) -> PaymentMethodViewModelMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): PaymentMethodViewModelMapper = PaymentMethodViewModelMapper(
        provider.dkodein.Instance(TT(PaymentMethodDateTimeParserTypeReference())),
        provider.dkodein.Instance(TT(PaymentMethodDateFormatterTypeReference()))
    )
}
