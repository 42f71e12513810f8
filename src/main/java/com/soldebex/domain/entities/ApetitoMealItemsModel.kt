package com.soldebex.domain.entities

/**
 * itemIcons holds food type names such as "pig" or "fish".
 */
data class ApetitoMealItemsModel(
    val itemID: String = "",
    val itemName: String = "",
    val itemIcons: List<String> = listOf(),
    val allergies: List<String> = listOf(),
    val itemIngredients: List<String> = listOf(),
    val mealPhoto: String = "",
    val isApetito: Boolean = false,
    val itemAddittives: List<String> = listOf(),
    val hasNote: Boolean = false
)
