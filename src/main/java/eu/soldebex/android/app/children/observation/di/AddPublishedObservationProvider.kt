/*
 * Kodein no-arg binding that constructs AddPublishedObservation from five dependencies resolved
 * out of the container.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.AddPublishedObservation
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Untagged instance() calls resolve by each parameter's type; the third needs the tag binding.
 */
internal val addPublishedObservationProvider: NoArgBindingKodein<Any>.() -> AddPublishedObservation = {
    AddPublishedObservation(instance(), instance(), instance("observationDataSource"), instance(), instance())
}
