/*
 * Supplies Kodein with a no-argument binding that constructs a PayerRelationViewModelMapper
 * directly, without resolving anything from the container.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.PayerRelationViewModelMapper
import org.kodein.di.bindings.NoArgBindingKodein

internal object PayerRelationViewModelMapperProvider : Function1<NoArgBindingKodein<*>, PayerRelationViewModelMapper> {

    override fun invoke(provider: NoArgBindingKodein<*>): PayerRelationViewModelMapper {
        return PayerRelationViewModelMapper()
    }
}
