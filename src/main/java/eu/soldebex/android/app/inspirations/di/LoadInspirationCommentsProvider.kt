/*
 * Builds a LoadInspirationComments for a Kodein no-argument binding by pulling its three
 * dependencies from the context's direct Kodein.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationComments
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadInspirationCommentsProvider :
        (NoArgBindingKodein<*>) -> LoadInspirationComments {
    override fun invoke(ctx: NoArgBindingKodein<*>): LoadInspirationComments {
        val dkodein = ctx.dkodein
        // Arguments are positional: thread executor, post-thread executor, then the data source.
        // The data source is the only lookup tagged INSPIRATIONS_DATA_SOURCE, and a null tag
        // selects the untagged binding.
        return LoadInspirationComments(
                dkodein.Instance(
                        TT(
                                CommentsThreadExecutorRef()
                        ), null
                ),
                dkodein.Instance(
                        TT(CommentsPostThreadExecutorRef()),
                        null
                ),
                dkodein.Instance(
                        TT(CommentsInspirationsDataSourceRef()),
                        INSPIRATIONS_DATA_SOURCE
                )
        )
    }
}
