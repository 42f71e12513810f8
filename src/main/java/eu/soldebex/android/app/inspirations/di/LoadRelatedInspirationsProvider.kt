/*
 * Builds a LoadRelatedInspirations for a Kodein no-argument binding, fetching its four
 * dependencies from the context's direct Kodein on each invocation.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadRelatedInspirations
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadRelatedInspirationsProvider :
        (NoArgBindingKodein<*>) -> LoadRelatedInspirations {
    override fun invoke(ctx: NoArgBindingKodein<*>): LoadRelatedInspirations {
        val dkodein = ctx.dkodein
        // Constructor arguments are positional: thread executor, post-thread executor, session
        // manager, then the data source. The data source is the only one read under the
        // INSPIRATIONS_DATA_SOURCE tag, and null tags pick untagged bindings.
        return LoadRelatedInspirations(
                dkodein.Instance(
                        TT(
                                RelatedThreadExecutorRef()
                        ), null
                ),
                dkodein.Instance(
                        TT(RelatedPostThreadExecutorRef()),
                        null
                ),
                dkodein.Instance(
                        TT(RelatedSessionManagerRef()),
                        null
                ),
                dkodein.Instance(
                        TT(RelatedInspirationsDataSourceRef()),
                        INSPIRATIONS_DATA_SOURCE
                )
        )
    }
}
