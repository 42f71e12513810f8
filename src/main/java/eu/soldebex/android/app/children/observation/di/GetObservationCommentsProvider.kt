/*
 * Builds a GetObservationComments from four dependencies resolved out of Kodein; being a function
 * object, it serves directly as the binding's factory.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.GetObservationComments
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetObservationCommentsProvider : (NoArgBindingKodein<*>) -> GetObservationComments {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): GetObservationComments {
        // Each instance() takes its type from the matching constructor parameter; the third alone
        // is tagged observationDataSource.
        return GetObservationComments(
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance("observationDataSource"),
            bindingKodein.instance()
        )
    }
}
