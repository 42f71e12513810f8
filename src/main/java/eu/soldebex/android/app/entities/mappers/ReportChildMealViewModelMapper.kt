/*
 * Maps meal report items between the view model, which holds the status as an Int code, and the
 * domain model, which holds it as a word. The domain item gets the view's mealId. On the way back,
 * the view's two trailing flags are always false.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ReportChildMealItemModel
import eu.soldebex.android.app.entities.ReportChildMealItemModelView

class ReportChildMealViewModelMapper : ModelMapper<ReportChildMealItemModelView, ReportChildMealItemModel> {

    override fun mapFrom(item: ReportChildMealItemModelView) = ReportChildMealItemModel(
        item.childId,
        mapStatus(item.status),
        item.mealId
    )

    override fun mapTo(item: ReportChildMealItemModel) = ReportChildMealItemModelView(
        item.childId,
        mapStatus(item.status),
        false,
        false
    )

    /**
     * An unrecognized or differently cased word, such as "full", gives -1.
     */
    fun mapStatus(status: String): Int = when (status) {
        "Full" -> 0
        "Half" -> 1
        "Some" -> 2
        "None" -> 3
        else -> -1
    }

    /**
     * Any code outside 0..3, including the -1 from the mapping above, becomes "Full". An unknown
     * word therefore comes back as "Full".
     */
    fun mapStatus(status: Int): String = when (status) {
        0 -> "Full"
        1 -> "Half"
        2 -> "Some"
        3 -> "None"
        else -> "Full"
    }
}
