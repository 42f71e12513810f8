/*
 * A single shared callback that accepts a language, a category slug and an area slug and ignores
 * all three.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

private object ObservationCategoriesNoOpCallback :
    Function3<@JvmSuppressWildcards String, @JvmSuppressWildcards String, @JvmSuppressWildcards String, Unit> {

    override fun invoke(
        language: String,
        categorySlug: String,
        areaSlug: String
    ) {

    }
}
