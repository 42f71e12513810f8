/*
 * Converts one remote survey list item into the domain SurveyDetailsItem through its builder,
 * normalising every optional field. Strings default to empty and counts to 0, status and recipient
 * codes become fixed values, and dates are put into the survey date format. The last-action and
 * creator objects are always created, even when the remote item lacks them, so consumers get empty
 * fields rather than null.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyLastActionModel

import eu.soldebex.data.entities.SurveyDetailsResponseRemoteItem

class SurveyResponseRemoteItemMapper(private val dateFormatter: DateFormatter) :
    UniModelMapper<SurveyDetailsResponseRemoteItem, SurveyDetailsItem> {

    /**
     * Status is 1 only for exactly "active"; any other value or null gives 2. For each date the
     * formatter is called with the raw value or an empty string, and takeIf discards the result
     * when the source is null or empty, so a null endDate ends up as an empty string.
     */
    override fun mapFrom(from: SurveyDetailsResponseRemoteItem): SurveyDetailsItem {
        return SurveyDetailsItem.Builder()
            .id(from.id ?: "")
            .title(from.title ?: "")
            .description(from.description ?: "")
            .frequency(from.frequencyText ?: "")
            .status(if (from.status == "active") 1 else 2)
            .repliedCount(from.repliedCount ?: 0)
            .skippedCount(from.skippedCount ?: 0)
            .notRepliedCount(from.didntRepliedCount ?: 0)
            .date(dateFormatter.formatToSurveyFormat(from.date ?: "").takeIf { !from.date.isNullOrEmpty() } ?: "")
            .startDate(
                dateFormatter.formatToSurveyFormat(from.startDate ?: "")
                    .takeIf { !from.startDate.isNullOrEmpty() } ?: "")
            .endDate(
                dateFormatter.formatToSurveyFormat(from.endDate ?: "")
                    .takeIf { !from.endDate.isNullOrEmpty() } ?: "")
            .lastAction(
                SurveyLastActionModel(
                    fullName = from.lastAction?.fullName ?: "",
                    dayName = from.lastAction?.dayName ?: "",
                    time = from.lastAction?.time ?: "",
                    date =
                    (dateFormatter.formatToSurveyFormat(from.lastAction?.date ?: "")?.takeIf { !from.lastAction?.date.isNullOrEmpty() }
                        ?: ""),
                    action = from.lastAction?.action ?: ""
                )
            )
            .surveyInstanceId(from.surveyInstanceId ?: "")
            .recipients(
                from.recipients?.map {
                    // Recipient codes collapse into broad types: the plain, "_children_only" and
                    // "_staff_only" forms of class, group and institution map to CLASS, GROUP or
                    // INSTITUTE, so "group_staff_only" becomes GROUP. "person" and "child" keep
                    // their own types, and unrecognised codes become UNKNOWN. Id, name, type text,
                    // avatar and description are passed through unchanged.
                    Recipient(
                        id = it.id,
                        name = it.name,
                        type = when (it.code) {
                            "person" -> Recipient.Type.PERSON
                            "child" -> Recipient.Type.CHILD
                            "class" -> Recipient.Type.CLASS
                            "group" -> Recipient.Type.GROUP
                            "institution" -> Recipient.Type.INSTITUTE
                            "class_children_only" -> Recipient.Type.CLASS
                            "class_staff_only" -> Recipient.Type.CLASS
                            "group_children_only" -> Recipient.Type.GROUP
                            "group_staff_only" -> Recipient.Type.GROUP
                            "institution_children_only" -> Recipient.Type.INSTITUTE
                            "institution_staff_only" -> Recipient.Type.INSTITUTE
                            else -> Recipient.Type.UNKNOWN
                        },
                        typeText = it.typText,
                        avatar = it.avatar,
                        description = it.description
                    )
                } ?: listOf()

            )
            .createdBy(
                ObservationCreatorModel(
                    id = from.createdBy?.id ?: "",
                    name = from.createdBy?.name ?: ""
                )
            )
            .build()
    }

}
