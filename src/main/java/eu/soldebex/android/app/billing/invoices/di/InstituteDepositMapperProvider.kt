/*
 * Creates an InstituteDepositViewModelMapper for a no-argument Kodein binding, resolving both
 * constructor dependencies from the container by type.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.entities.mappers.InstituteDepositViewModelMapper
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal class InstituteDepositMapperProvider
    : (NoArgBindingKodein<*>) -> InstituteDepositViewModelMapper {

    override fun invoke(kodein: NoArgBindingKodein<*>): InstituteDepositViewModelMapper {
        // Each invocation builds a new mapper, since this provider keeps none.
        return InstituteDepositViewModelMapper(
            kodein.instance(),
            kodein.instance()
        )
    }
}
