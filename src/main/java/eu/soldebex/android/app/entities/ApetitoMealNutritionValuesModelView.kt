/*
 * Stateless element type of meal nutrition lists; instances compare only by identity.
 */
package eu.soldebex.android.app.entities

class ApetitoMealNutritionValuesModelView
