/*
 * One sub-meal in a meal request, its id paired with an Int status.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RegisterAdvancedSubMealRemoteItem(
    @SerializedName("meal_id") val mealId: String,
    @SerializedName("status") val status: Int
)
