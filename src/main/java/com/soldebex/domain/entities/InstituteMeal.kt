package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A meal of the institution; items holds the food plan entries planned for it, themselves meals.
 */
@Parcelize
data class InstituteMeal(
    val id: String = "",
    val name: String = "",
    var items: List<InstituteMeal>? = emptyList()
) : Parcelable {

    // Plan items are listed by their string form.
    override fun toString() = name
}
