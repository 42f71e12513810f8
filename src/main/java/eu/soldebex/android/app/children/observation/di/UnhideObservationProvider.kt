/*
 * Builds an UnhideObservation from four dependencies resolved out of Kodein; the object doubles as
 * the binding's factory function.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.UnhideObservation
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object UnhideObservationProvider : (NoArgBindingKodein<*>) -> UnhideObservation {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): UnhideObservation {
        // The third argument resolves the observationDataSource-tagged binding; the other three
        // use untagged bindings for their parameter types.
        return UnhideObservation(
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance("observationDataSource"),
            bindingKodein.instance()
        )
    }
}
