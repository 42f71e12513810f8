/*
 * A class with no properties; its instances carry no data and compare by identity.
 */
package com.soldebex.domain.entities

class ApetitoMealNutritionValuesModel
