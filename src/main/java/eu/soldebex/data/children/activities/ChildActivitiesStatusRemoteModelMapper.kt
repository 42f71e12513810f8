/*
 * Converts a remote child activity status into its domain model by filling a builder one field at
 * a time. The extra data, creator and sleep checks go to the injected mappers, and a nested
 * closing status goes back through mapFrom. The remote type string becomes a numeric item type
 * through a fixed table.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.ChildActivitiesStatusModel
import com.soldebex.domain.entities.ChildStatusExtraModel
import com.soldebex.domain.entities.SleepCheckModel

import eu.soldebex.data.entities.AuthorModelRemote
import eu.soldebex.data.entities.ChildActivitiesStatusRemote
import eu.soldebex.data.entities.ChildStatusExtraRemote
import eu.soldebex.data.entities.SleepCheckRemote

class ChildActivitiesStatusRemoteModelMapper(extraModelMapper: UniModelMapper<ChildStatusExtraRemote, ChildStatusExtraModel>, authorModelMapper: ModelMapper<AuthorModelRemote, AuthorModel>, sleepCheckModelMapper: UniModelMapper<SleepCheckRemote, SleepCheckModel>) : UniModelMapper<ChildActivitiesStatusRemote, ChildActivitiesStatusModel> {

    /**
     * The three injected mappers are used only inside mapFrom, one for each nested remote object.
     */
    private val extraModelMapper: UniModelMapper<ChildStatusExtraRemote, ChildStatusExtraModel> = extraModelMapper
    private val authorModelMapper: ModelMapper<AuthorModelRemote, AuthorModel> = authorModelMapper
    private val sleepCheckModelMapper: UniModelMapper<SleepCheckRemote, SleepCheckModel> = sleepCheckModelMapper

    /**
     * A missing id, text or time becomes an empty string, and missing extra data or sleep checks
     * become an empty model or an empty list. A missing creator or closing status stays null. Each
     * closing status is mapped by this same method, so a chain of closing statuses is converted to
     * any depth.
     */
    override fun mapFrom(from: ChildActivitiesStatusRemote): ChildActivitiesStatusModel {
        return ChildActivitiesStatusModel.Builder()
                .id(from.id ?: "")
                .text(from.text ?: "")
                .time(from.time ?: "")
                .extra(from.extra?.mapFromWith(extraModelMapper) ?: ChildStatusExtraModel())
                .closingActivitiesStatus(from.closingActivitiesStatus?.let { mapFrom(it) })
                .type(mapItemType(from.type ?: ""))
                .creator(from.creator?.mapFromWith(authorModelMapper))
                .sleepCheck(from.sleepCheck?.mapFromWith(sleepCheckModelMapper) ?: emptyList())
                .build()
    }


    // Maps the remote status type to the numeric item type, -1 when unknown.
    private fun mapItemType(contentType: String): Int {
        // A null remote type arrives here as an empty string and so gives -1. For example,
        // "child_sick" gives 6 while "has_child_sick" gives 10.
        return when (contentType) {
            "meal" -> 3
            "child_sleep" -> 4
            "child_wake_up" -> 5
            "child_sick" -> 6
            "has_child_sick" -> 10
            "ouch" -> 9
            "child_vacation" -> 7
            "toilet_visit" -> 8
            "check_in" -> 11
            "check_out" -> 12
            "on_trip" -> 15
            "off_trip" -> 16
            "on_bus" -> 13
            "off_bus" -> 14
            "on_meeting" -> 18
            "off_meeting" -> 19
            "diaper_change" -> 17
            "mood" -> 20
            else -> -1
        }
    }



}
