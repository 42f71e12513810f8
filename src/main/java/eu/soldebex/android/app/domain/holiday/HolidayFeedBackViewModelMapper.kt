/*
 * Builds the feedback view from a holiday feedback model in one direction only, keeping each raw
 * date next to its display string and converting the children list with the injected child mapper.
 */
package eu.soldebex.android.app.domain.holiday

import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.HolidayChildModel
import com.soldebex.domain.entities.HolidayFeedbackModel

import eu.soldebex.android.app.entities.HolidayFeedBackChildModelView
import eu.soldebex.android.app.entities.HolidayFeedBackModelView

/**
 * The in projection lets a mapper that accepts HolidayChildModel or any supertype of it be passed
 * as the child mapper.
 */
class HolidayFeedBackViewModelMapper (
    private val dateFormatter: DateFormatter,
    private val holidayChildModelMapper: UniModelMapper<in HolidayChildModel, HolidayFeedBackChildModelView>
    ): UniModelMapper<HolidayFeedbackModel, HolidayFeedBackModelView> {
        /**
         * run makes the model's properties readable without a prefix; start, end and deadline are
         * each formatted with formatDisplayDate.
         */
        override fun mapFrom(from: HolidayFeedbackModel) = from.run{
            HolidayFeedBackModelView(
                id = id,
                instituteID = instituteId,
                title = title,
                description = description,
                startDate = startDate,
                startDateDisplay = dateFormatter.formatDisplayDate(startDate),
                endDate = endDate,
                endDateDisplay = dateFormatter.formatDisplayDate(endDate),
                deadline = deadline,
                deadLineDisplay = dateFormatter.formatDisplayDate(deadline),
                canReply = canReply,
                isReplied = isReplied,
                requestAttendance = requestAtendance,
                children = mapFromWith(children, holidayChildModelMapper),
            )
        }
    }
