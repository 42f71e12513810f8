/*
 * Gson request body for one child's main meal: a note, an optional date and time, and a status for
 * each sub-meal.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RegisterAdvancedMealRemoteStatus(
    @SerializedName("child_id") val childID: String,
    @SerializedName("main_meal_id") val mainMealId: String,
    @SerializedName("date_time") val dateTime: String?,
    @SerializedName("note") val note: String,
    @SerializedName("sub_meals") val subMeals: List<RegisterAdvancedSubMealRemoteItem>
)
