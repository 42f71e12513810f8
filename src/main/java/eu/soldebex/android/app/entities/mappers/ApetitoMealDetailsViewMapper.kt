/*
 * Converts a domain meal-details model into its view model, handing the nested meal items and the
 * nutrition values to the two injected mappers through mapFromWith and copying the other fields
 * unchanged. The food-type strings in itemIcons become single-character icon glyphs. A private
 * list extension walks the list in order and asks getIcon for each entry. Only mapFrom is
 * overridden.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.entities.ApetitoMealItemsModel
import com.soldebex.domain.entities.ApetitoMealNutritionValuesModel
import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView
import eu.soldebex.android.app.entities.ApetitoMealItemsModelView
import eu.soldebex.android.app.entities.ApetitoMealNutritionValuesModelView

class ApetitoMealDetailsViewMapper(
    private val nutritionValuesMapper: UniModelMapper<in ApetitoMealNutritionValuesModel,
            ApetitoMealNutritionValuesModelView>,
    private val apetitoMealItemsMapper: UniModelMapper<in ApetitoMealItemsModel,
            ApetitoMealItemsModelView>
) : UniModelMapper<ApetitoMealDetailsModel, ApetitoMealDetailsModelView> {

    override fun mapFrom(from: ApetitoMealDetailsModel): ApetitoMealDetailsModelView {
        return ApetitoMealDetailsModelView.Builder()
            .mealID(from.mealID)
            .mealName(from.mealName)
            .apetitoMealItems(
                from.apetitoMealItems.mapFromWith(
                    apetitoMealItemsMapper
                )
            )
            .nutritionValues(
                from.nutritionValues.mapFromWith(
                    nutritionValuesMapper
                )
            )
            .hasApetitoItem(from.hasApetitoItem)
            .itemIcons(from.itemIcons.mapIcons())
            .build()
    }

    /**
     * Keeps order and length because each type yields exactly one glyph, so ["fish", "lamb"]
     * becomes ["t", "v"], and an empty list gives an empty mutable list.
     */
    private fun List<String>.mapIcons(): MutableList<String> {
        val list = mutableListOf<String>()
        for (type in this) {
            list.add(getIcon(type))
        }
        return list
    }

    // Maps a food type to its icon glyph; anything unknown is shown as vegetarian.
    private fun getIcon(type: String): String {
        // Matching is exact and case-sensitive, so "Pig" falls through to the else branch and is
        // shown as "v".
        return when (type) {
            "pig" -> "p"
            "chicken" -> "e"
            "beef" -> "r"
            "fish" -> "t"
            else -> "v"
        }
    }
}
