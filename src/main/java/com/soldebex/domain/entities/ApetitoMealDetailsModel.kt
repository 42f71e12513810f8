package com.soldebex.domain.entities

/**
 * itemIcons holds food type names such as "pig" or "fish".
 */
data class ApetitoMealDetailsModel(
    val mealID: String = "",
    val mealName: String = "",
    val apetitoMealItems: List<ApetitoMealItemsModel> = listOf(),
    val nutritionValues: List<ApetitoMealNutritionValuesModel> = listOf(),
    val hasApetitoItem: Boolean = false,
    val itemIcons: List<String> = listOf()
)
