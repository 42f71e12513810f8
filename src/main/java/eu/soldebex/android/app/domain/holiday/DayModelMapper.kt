/*
 * Turns a day's model into its view and back, passing each nested list to the injected mappers for
 * groups, children and attendance. Going to the view, DateFormatter renders the day date four
 * ways, and an extra allComingGroups list joins classes and groups. Going back, only the raw
 * fields and the five separate lists are kept, so the display strings and allComingGroups are
 * rebuilt on every mapFrom.
 */
package eu.soldebex.android.app.domain.holiday

import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingGroupModel

import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.entities.HolidayComingGroupView

class DayModelMapper(
    private val comingGroupModelMapper: ModelMapper<HolidayComingGroupModel, HolidayComingGroupView>,
    private val comingChildModelMapper: ModelMapper<HolidayComingChildModel, HolidayComingChildView>,
    private val attendingModelMapper: ModelMapper<AttendingModel, AttendingView>,
    private val dateFormatter: DateFormatter
) : ModelMapper<DayModel, DayView> {
    /**
     * For allComingGroups, classes and groups are mapped a second time and joined in that order;
     * institutions are left out of it.
     */
    override fun mapFrom(item: DayModel) = DayView(
        id        = item.id,
        dayDate          = item.dayDate,
        dayDateDisplay   = dateFormatter.formatDisplayDate(item.dayDate),
        comment          = item.comment,
        coming           = item.coming,

        classes       = mapFromWith(item.classes, comingGroupModelMapper),
        institutions  = mapFromWith(item.institutions, comingGroupModelMapper),
        groups        = mapFromWith(item.groups, comingGroupModelMapper),
        allComingGroups = combineLists(mapFromWith(item.classes, comingGroupModelMapper), mapFromWith(item.groups, comingGroupModelMapper)),
        individuals   = mapFromWith(item.individuals, comingChildModelMapper),
        attending     = mapFromWith(item.attending, attendingModelMapper),

        dayAbbreviation = dateFormatter.getDayAbbreviationNameOfWeek(item.dayDate),
        dayName       = dateFormatter.getDayFullNameOfWeek(item.dayDate),

        dayListDateDisplay  = dateFormatter.formatHolidayListDate(item.dayDate)
    )

    /**
     * Returns a new list holding classes then groups, keeping duplicates and leaving both inputs
     * untouched; for example classes [A, B] and groups [C] give [A, B, C], and two empty lists
     * give an empty list.
     */
    fun combineLists(classes: List<HolidayComingGroupView>, groups: List<HolidayComingGroupView>): List<HolidayComingGroupView> {
        val combinedList = ArrayList<HolidayComingGroupView>()
        combinedList.addAll(classes)
        combinedList.addAll(groups)
        return combinedList
    }

    /**
     * allComingGroups is not read, so changes made only to it are not carried into the model;
     * classes and groups come back from their own lists.
     */
    override fun mapTo(item: DayView)  = DayModel(
        id          = item.id,
        dayDate     = item.dayDate,
        comment     = item.comment,
        coming      = item.coming,

        classes          = mapToWith(item.classes, comingGroupModelMapper),
        institutions     = mapToWith(item.institutions, comingGroupModelMapper),
        groups           = mapToWith(item.groups, comingGroupModelMapper),
        individuals      = mapToWith(item.individuals, comingChildModelMapper),
        attending        = mapToWith(item.attending, attendingModelMapper)
    )
}
