package com.soldebex.domain.entities

data class ChildActivitiesSubMealModel(
    val name: String = ""
) {

    /**
     * The meal text joins sub-meals by their string form, so this is just the name.
     */
    override fun toString(): String = name
}
