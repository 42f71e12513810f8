/*
 * Kodein no-arg binding that builds AddPendingObservation from five dependencies taken from the
 * container.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.AddPendingObservation
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Arguments are positional, so only the third one resolves through the observationDataSource tag.
 */
internal val addPendingObservationProvider: NoArgBindingKodein<Any>.() -> AddPendingObservation = {
    AddPendingObservation(instance(), instance(), instance("observationDataSource"), instance(), instance())
}
