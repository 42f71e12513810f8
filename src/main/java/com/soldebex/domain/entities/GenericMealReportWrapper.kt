package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.date.now
import kotlinx.parcelize.Parcelize

/**
 * The report shared by all children for one meal. Not a data class on purpose: instances are map
 * keys whose fields change after insertion, so equality stays by identity.
 */
@Parcelize
class GenericMealReportWrapper(
    var instituteMeal: InstituteMeal = InstituteMeal(),
    var subMeals: List<SubMealModel> = emptyList(),
    var comment: String = "",
    var time: Long = now(),
    var isCommentEnabled: Boolean = true,
    var isTimeEnabled: Boolean = true,
    var mainMealAmount: Int = 7,
    var selectedDate: Long = now(),
    var isCustomised: Boolean = false
) : Parcelable
