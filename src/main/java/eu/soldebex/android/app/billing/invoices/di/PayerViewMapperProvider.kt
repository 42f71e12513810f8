/*
 * Builds a PayerViewMapper from a single Kodein lookup, a PayerRelation mapper keyed by
 * PayerRelationMapperTypeReference, via an expression-bodied invoke.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.PayerViewMapper
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object PayerViewMapperProvider : (NoArgBindingKodein<Any>) -> PayerViewMapper {
    override fun invoke(provider: NoArgBindingKodein<Any>): PayerViewMapper = PayerViewMapper(
        provider.dkodein.Instance(TT(PayerRelationMapperTypeReference()))
    )
}
