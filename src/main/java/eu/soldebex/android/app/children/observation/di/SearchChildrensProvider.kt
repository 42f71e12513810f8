/*
 * Kodein no-arg binding that builds SearchChildrens from four dependencies taken from the
 * container.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.SearchChildrens
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * The third argument uses the observationDataSource tag; the rest are matched by type.
 */
internal val searchChildrensProvider: NoArgBindingKodein<Any>.() -> SearchChildrens = {
    SearchChildrens(instance(), instance(), instance("observationDataSource"), instance())
}
