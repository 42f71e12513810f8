package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.inspirations.LoadInspirationComments
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * Builds LoadInspirationComments; the three positional lookups must follow the constructor's
 * parameter order, and no session manager is passed.
 */
internal object LoadInspirationCommentsProvider :
        (NoArgBindingKodein<*>) -> LoadInspirationComments {
    override fun invoke(ctx: NoArgBindingKodein<*>): LoadInspirationComments {
        val loadInspirationComments: LoadInspirationComments
        // The cast throws ClassCastException if the binding context is not DKodeinAware.
        val dkodein = (ctx as DKodeinAware).dkodein
        // The data source lookup uses the same "inspirationsDataSource" tag as the
        // related-inspirations provider; executors stay untagged.
        loadInspirationComments = com.soldebex.domain.inspirations.LoadInspirationComments(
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
                        "inspirationsDataSource"
                )
        )
        return loadInspirationComments
    }
}
