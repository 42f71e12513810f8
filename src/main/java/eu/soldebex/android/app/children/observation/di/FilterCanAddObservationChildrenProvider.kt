/*
 * Builds a FilterCanAddObservationChildren by taking its three collaborators from the Kodein
 * container of a no-argument binding.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.FilterCanAddObservationChildren
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager

import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object FilterCanAddObservationChildrenProvider : (NoArgBindingKodein<*>) -> FilterCanAddObservationChildren {
    /**
     * Resolves ThreadExecutor, PostThreadExecutor and IPermissionsManager untagged (null tag), in
     * constructor order; the anonymous TypeReference subclasses keep these types at runtime, and
     * resolution throws if a type is unbound.
     */
    override fun invoke(bindingKodein: NoArgBindingKodein<*>) = FilterCanAddObservationChildren(
        bindingKodein.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {}), null),
        bindingKodein.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {}), null),
        bindingKodein.dkodein.Instance(TT(object : TypeReference<IPermissionsManager>() {}), null)
    )
}
