/*
 * Constructs a new InspirationViewModelMapper from three container instances each time the
 * provider is invoked, with no argument.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.entities.mappers.InspirationViewModelMapper

import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object InspirationViewModelMapperProvider : (NoArgBindingKodein<Any>) -> InspirationViewModelMapper {
    override fun invoke(ctx: NoArgBindingKodein<Any>): InspirationViewModelMapper = with(ctx) {
        InspirationViewModelMapper(instance(), instance(), instance())
    }
}
