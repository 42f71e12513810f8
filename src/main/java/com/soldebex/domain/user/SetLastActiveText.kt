/*
 * Fills each user's lastActiveText with a localized last-active phrase built from its lastActive
 * value. The list is read from params under "users" and mapped inside Single.fromCallable, so the
 * work runs when the Single is subscribed. The same User objects are changed in place and then
 * returned.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.core.domain.date.periodDisplay
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single

class SetLastActiveText(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val stringProvider: IStringProvider
) : BaseSingleUseCase<List<User>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<User>> = Single.fromCallable {
        // A missing or non-list "users" entry throws inside the callable, so the Single fails with
        // that error.
        val users = (params.map["users"] as? List<User>)!!
        users.map { setLastActiveText(it) }
    }

    private fun setLastActiveText(user: User): User {
        with(user) {
            // Users whose lastActive is zero or below keep whatever lastActiveText they already
            // had.
            if(lastActive > 0) {
                val periodDisplay = lastActive.periodDisplay()
                val lastActiveLabel = stringProvider.lastActive
                // Period type codes: 0 years, 1 months, 2 weeks, 3 days, 4 hours, 5 minutes, 7 seconds
                lastActiveText = when (periodDisplay.type) {
                    // For example, type 3 with period 2 gives the label, a space, and the text
                    // from numberDaysAgo(2).
                    0 -> lastActiveLabel + " " + stringProvider.numberYearsAgo(periodDisplay.period)
                    1 -> lastActiveLabel + " " + stringProvider.numberMonthsAgo(periodDisplay.period)
                    2 -> lastActiveLabel + " " + stringProvider.numberWeeksAgo(periodDisplay.period)
                    3 -> lastActiveLabel + " " + stringProvider.numberDaysAgo(periodDisplay.period)
                    4 -> lastActiveLabel + " " + stringProvider.numberHoursAgo(periodDisplay.period)
                    5 -> lastActiveLabel + " " + stringProvider.numberMinutesAgo(periodDisplay.period)
                    // Any type code not listed here, such as 6, sets an empty string and replaces
                    // the previous text.
                    7 -> lastActiveLabel + " " + stringProvider.numberSecondsAgo(periodDisplay.period)
                    else -> ""
                }
            }
        }

        return user
    }
}
