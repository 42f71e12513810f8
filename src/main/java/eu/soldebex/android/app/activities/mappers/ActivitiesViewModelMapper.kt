/*
 * Converts between the domain ActivitiesItemModel and ActivitiesModelView in both directions,
 * handing media, recipients, children and the author's class to the injected mappers and dates to
 * DateFormatter. mapFrom splits publishedDate into a display date and a display time; mapTo
 * rebuilds it from the parsed date plus the time's offset from midnight. The author and the reply
 * stats are copied field by field. The media mapper is typed view-to-domain, so it is called with
 * mapToWith and mapFromWith the other way round from the other mappers.
 */
package eu.soldebex.android.app.activities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ActivitiesRepliesStatsModel
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Recipient
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.ActivitiesRepliesStatsModelView
import eu.soldebex.android.app.entities.AuthorModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView

/**
 * Activity for display: dates and times formatted for the user, a deadline of -1 shown as none.
 */
class ActivitiesViewModelMapper(
    private val dateFormatter: DateFormatter,
    private val mediaMapper: ModelMapper<MediaModelView, MediaModel>,
    private val recipientMapper: ModelMapper<Recipient, RecipientView>,
    private val childMapper: ModelMapper<ChildModel, ChildModelView>,
    private val classMapper: ModelMapper<ClassModel, ClassView>
) : ModelMapper<ActivitiesItemModel, ActivitiesModelView> {

    override fun mapFrom(from: ActivitiesItemModel): ActivitiesModelView = ActivitiesModelView.Builder()
        .id(from.id)
        .title(from.title)
        .description(from.description)
        .publishedDate(dateFormatter.formatDisplayDate(from.publishedDate))
        .formattedPublishTime(dateFormatter.formatDisplayTime(from.publishedDate))
        .deadLine(if (from.deadLine > 0) dateFormatter.formatDisplayDate(from.deadLine) else null)
        .deadLineDateText(from.deadLineDateText)
        .status(from.status)
        .isActive(from.status == ActivitiesModelView.STATUS.ACTIVE_STATUS)
        .isPassed(from.isPassed)
        .attachment(from.attachments.mapToWith(mediaMapper))
        .linkPreviewData(from.linkPreviewData)
        .postedByModel(with(from.postedByModel) {
            // The domain role goes into the view's role slot; the assigned class is mapped only
            // when present.
            AuthorModelView(id, name, photo, subjectId, type, role, assignedClass?.mapFromWith(classMapper))
        })
        .recipientsList(from.recipientsList.mapFromWith(recipientMapper))
        .repliesStats(with(from.repliesStats) {
            // Counts are copied in the order done, pending, not replied.
            ActivitiesRepliesStatsModelView(doneRepliesCount, pendingRepliesCount, notRepliedCount)
        })
        .childrenList(from.childrenList.mapFromWith(childMapper))
        .build()

    /**
     * The display date and time go back to millis; isActive, derived from status, is not read back.
     */
    override fun mapTo(to: ActivitiesModelView): ActivitiesItemModel = ActivitiesItemModel.Builder()
        .id(to.id)
        .title(to.title)
        .description(to.description)
        .publishedDate(dateFormatter.getTimeInMillisFromSenderDate(to.publishedDate) + to.formattedPublishTime.timeOfDay())
        .deadLine(to.deadLine?.let { dateFormatter.getTimeInMillisFromSenderDate(it) } ?: -1)
        .deadLineDateText(to.deadLineDateText)
        .status(to.status)
        .isPassed(to.isPassed)
        .attachments(to.attachments.mapFromWith(mediaMapper))
        .linkPreviewData(to.linkPreviewData)
        .postedByModel(with(to.postedByModel) {
            AuthorModel(id, name, photo, subjectId, type, authorRoleModel, assignedClass?.mapToWith(classMapper))
        })
        .recipientsList(to.recipientsList.mapToWith(recipientMapper))
        .repliesStats(with(to.repliesStats) {
            ActivitiesRepliesStatsModel(doneRepliesCount, pendingRepliesCount, notRepliedCount)
        })
        .childrenList(to.childrenList.mapToWith(childMapper))
        .build()

    /** A display time as millis since midnight. */
    private fun String.timeOfDay(): Long =
        dateFormatter.getTimeInMillisFromTimeDisplayFormat(this) - dateFormatter.getTimeInMillisFromTimeDisplayFormat("00:00")
}
