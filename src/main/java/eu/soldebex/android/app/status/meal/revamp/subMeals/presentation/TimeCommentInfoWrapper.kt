/*
 * Bundles the time, the comment and their enabled flags that SubMealsListViewModel posts to
 * observers after setup.
 */
package eu.soldebex.android.app.status.meal.revamp.subMeals.presentation

import eu.soldebex.core.domain.date.now

data class TimeCommentInfoWrapper(
    var isTimeEnabled: Boolean = true,
    var isCommentEnabled: Boolean = true,
    var time: Long = now(),
    var comment: String = ""
)
