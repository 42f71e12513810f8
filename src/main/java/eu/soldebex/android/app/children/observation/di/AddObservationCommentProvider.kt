/*
 * Kodein no-arg binding that builds AddObservationComment from four dependencies taken from the
 * container.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.AddObservationComment
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * The third dependency is looked up by its tag; the others by the parameter type.
 */
internal val addObservationCommentProvider: NoArgBindingKodein<Any>.() -> AddObservationComment = {
    AddObservationComment(instance(), instance(), instance("observationDataSource"), instance())
}
