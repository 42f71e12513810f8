package eu.soldebex.android.app.newsfeed.list.presentation

/**
 * Shared stateless callback that ignores all three arguments and does nothing.
 */
internal object ObservationCategoriesAgeBandDeletedNoOp : (String, String, String) -> Unit {

    override fun invoke(p1: String, p2: String, p3: String) {
    }
}
