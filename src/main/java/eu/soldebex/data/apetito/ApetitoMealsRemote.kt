/*
 * Holds the meals of a food plan answer under the apetito_meal key, defaulting to null.
 */
package eu.soldebex.data.apetito

import com.google.gson.annotations.SerializedName

import eu.soldebex.data.entities.ApetitoMealDetailsRemoteModel

data class ApetitoMealsRemote(
    @SerializedName("apetito_meal") val apetitoMeal: List<ApetitoMealDetailsRemoteModel>? = null
)
