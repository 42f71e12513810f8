/*
 * Kodein no-arg binding that builds LoadParentChildren from four dependencies taken from the
 * container.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.LoadParentChildren
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

/**
 * Without a binding tagged observationDataSource, resolving the third argument fails.
 */
internal val loadParentChildrenProvider: NoArgBindingKodein<Any>.() -> LoadParentChildren = {
    LoadParentChildren(instance(), instance(), instance("observationDataSource"), instance())
}
