/*
 * Turns a list of WeekView into flat lists of list items, after reading the current institution to
 * learn whether week numbers are shown. formatReplies emits section entries tagged week, day or
 * reply in display order. formatAdminReplies instead nests days under weeks and coming groups
 * under days. Both write into the views they receive, so the caller's objects change as a side
 * effect.
 */
package eu.soldebex.android.app.holiday.details.presentation

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.InstitutionModel

import eu.soldebex.android.app.common.presentation.adapters.sectioned.SectionEntity
import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayComingGroupView
import eu.soldebex.android.app.entities.WeekView

import io.reactivex.Single

object RepliesListFormatter {

    /**
     * Example: one week of two days with three replies each gives 1 + 2 × (1 + 3) = 9 entries when
     * week numbers are shown, and 8 otherwise.
     */
    fun formatReplies(list: List<WeekView>, sessionManager: ISessionManager): Single<List<SectionEntity<AttendingView>>> {
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            val itemList: MutableList<SectionEntity<AttendingView>> = arrayListOf()
            val showWeekNumbers: Boolean = institute.showWeekNumbers
            // Section types: 0 = week, 1 = day, 2 = reply
            list.forEach { weekView: WeekView ->
                if (showWeekNumbers) {
                    itemList.add(SectionEntity(AttendingView(), 0, weekView.number))
                }
                weekView.days.forEach { day: DayView ->
                    itemList.add(SectionEntity(AttendingView(), 1, day.dayDateDisplay, day.comment))
                    day.attending.forEach { attending: AttendingView ->
                        attending.dayId = day.id
                        // Reply rows repeat the day's date and comment, and the dayId written just
                        // above stays on the caller's AttendingView.
                        itemList.add(SectionEntity(attending, 2, day.dayDateDisplay, day.comment))
                    }
                }
            }
            Single.just(itemList)
        }
    }

    /**
     * With week numbers the result holds only weeks, each carrying its days; without them the days
     * are top-level. So two weeks of three days give 2 or 6 elements.
     */
    fun formatAdminReplies(weeks: List<WeekView>, sessionManager: ISessionManager): Single<List<MultiItemEntity>> {
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            val elements: MutableList<MultiItemEntity> = arrayListOf()
            if (institute.showWeekNumbers) {
                weeks.forEach { week: WeekView ->
                    week.days.forEach { day: DayView ->
                        week.addSubItem(day)
                    }
                    week.days.forEach { day: DayView ->
                        day.allComingGroups.forEach { group: HolidayComingGroupView ->
                            group.dayDate = day.dayDate
                            // In both branches each group gets its day's date before it is nested.
                            day.addSubItem(group)
                        }
                    }
                    elements.add(week)
                }
            } else {
                weeks.forEach { week: WeekView ->
                    week.days.forEach { day: DayView ->
                        day.allComingGroups.forEach { group: HolidayComingGroupView ->
                            group.dayDate = day.dayDate
                            day.addSubItem(group)
                        }
                        elements.add(day)
                    }
                }
            }

            Single.just(elements)
        }
    }
}
