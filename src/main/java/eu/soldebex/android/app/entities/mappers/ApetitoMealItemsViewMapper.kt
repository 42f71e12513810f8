/*
 * Converts a domain meal-item model into its view model. Inside with(from), each field is copied
 * from the receiver, and only itemIcons goes through a conversion. The icon conversion is the same
 * as in the meal-details mapper: each food-type string becomes one glyph, in the same order, and
 * any unknown type becomes "v".
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ApetitoMealItemsModel
import eu.soldebex.android.app.entities.ApetitoMealItemsModelView

class ApetitoMealItemsViewMapper : UniModelMapper<ApetitoMealItemsModel, ApetitoMealItemsModelView> {
    override fun mapFrom(from: ApetitoMealItemsModel): ApetitoMealItemsModelView{
        return with(from){
            ApetitoMealItemsModelView.Builder()
                .itemID(itemID)
                .itemName(itemName)
                .itemIcons(itemIcons.mapIcons())
                .allergies(allergies)
                .itemIngredients(itemIngredients)
                .mealPhoto(mealPhoto)
                .isApetito(isApetito)
                .itemAdditives(itemAddittives)
                .hasNote(hasNote)
                .build()
        }
    }

    /**
     * One glyph per input entry, so a list of three types always yields three glyphs in the same
     * positions.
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
        // Exact string match, so "beef" gives "r" while "Beef" or " beef" gives "v".
        return when (type) {
            "pig" -> "p"
            "chicken" -> "e"
            "beef" -> "r"
            "fish" -> "t"
            else -> "v"
        }
    }
}
