/*
 * Builds a GetChildLinksHistory from four Kodein-resolved dependencies; being a function object,
 * it can be handed straight to a binding.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.GetChildLinksHistory
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.generic.instance

internal object GetChildLinksHistoryProvider : (NoArgBindingKodein<*>) -> GetChildLinksHistory {
    override fun invoke(bindingKodein: NoArgBindingKodein<*>): GetChildLinksHistory {
        // Only the third argument uses the observationDataSource tag; the others use untagged
        // bindings of each parameter's type.
        return GetChildLinksHistory(
            bindingKodein.instance(),
            bindingKodein.instance(),
            bindingKodein.instance("observationDataSource"),
            bindingKodein.instance()
        )
    }
}
