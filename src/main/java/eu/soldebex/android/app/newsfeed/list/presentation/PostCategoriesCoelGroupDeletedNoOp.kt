/*
 * Supplies a do-nothing handler for callbacks taking a category id, a sub-category id and a
 * coelGroupId.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

internal object PostCategoriesCoelGroupDeletedNoOp : (String, String, String) -> Unit {

    override fun invoke(categoryId: String, subCategoryId: String, coelGroupId: String) {
    }

}
