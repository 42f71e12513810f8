/*
 * Meal detail view holding the meal's items, nutrition values, icons and a hasApetitoItem flag,
 * with a chaining Builder. The flag is stored as given and not derived from the items, so whoever
 * builds it must keep the two consistent.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ApetitoMealDetailsModelView(
    val mealID: String = "",
    val mealName: String = "",
    val apetitoMealItems: List<ApetitoMealItemsModelView> = emptyList(),
    val nutritionValues: List<ApetitoMealNutritionValuesModelView> = emptyList(),
    val hasApetitoItem: Boolean = false,
    val itemIcons: List<String> = emptyList()
) {

    /**
     * All six fields start blank or empty, so build with no setters called gives an empty meal
     * with the flag false.
     */
    class Builder : IBuilder<ApetitoMealDetailsModelView> {
        private var mealID: String = ""
        private var mealName: String = ""
        private var apetitoMealItems: List<ApetitoMealItemsModelView> = emptyList()
        private var nutritionValues: List<ApetitoMealNutritionValuesModelView> = emptyList()
        private var hasApetitoItem: Boolean = false
        private var itemIcons: List<String> = emptyList()

        fun mealID(mealID: String) = apply { this.mealID = mealID }
        fun mealName(mealName: String) = apply { this.mealName = mealName }
        fun apetitoMealItems(apetitoMealItems: List<ApetitoMealItemsModelView>) =
            apply { this.apetitoMealItems = apetitoMealItems }
        fun nutritionValues(nutritionValues: List<ApetitoMealNutritionValuesModelView>) =
            apply { this.nutritionValues = nutritionValues }
        fun hasApetitoItem(hasApetitoItem: Boolean) = apply { this.hasApetitoItem = hasApetitoItem }
        fun itemIcons(itemIcons: List<String>) = apply { this.itemIcons = itemIcons }

        /**
         * mealID and mealName share a type, so the compiler does not check their order here.
         */
        override fun build() =
            ApetitoMealDetailsModelView(mealID, mealName, apetitoMealItems, nutritionValues, hasApetitoItem, itemIcons)
    }
}
