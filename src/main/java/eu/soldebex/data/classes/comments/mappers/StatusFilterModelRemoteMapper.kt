/*
 * Builds a domain status filter from a remote filter entry through the model's builder, keeping
 * the raw code next to an integer type derived from it.
 */
package eu.soldebex.data.classes.comments.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.StatusesFilterModel

import eu.soldebex.data.classes.comments.entities.StatusFilterModelRemote

class StatusFilterModelRemoteMapper: UniModelMapper<StatusFilterModelRemote, StatusesFilterModel> {
    /**
     * The code feeds both filterCode and mapItemType, so an unrecognised or null code keeps its
     * text (or "") but gets type -1. For example, "bus" gives 13, covering what the status mapper
     * splits into "on_bus" and "off_bus".
     */
    override fun mapFrom(from: StatusFilterModelRemote): StatusesFilterModel =
        StatusesFilterModel
                .Builder()
                .filterName(from.name ?: "")
                .filterCode(from.code ?: "")
                .type(mapItemType(from.code))
                .build()

    // Filter code to filter type id, -1 when unknown
    private fun mapItemType(contentType: String?): Int =
        when(contentType) {
            "meal" -> 3
            "sleep" -> 4
            "sick" -> 6
            "vacation" -> 7
            "toilet_visit" -> 8
            "ouch" -> 9
            "has_child_sick" -> 10
            "bus" -> 13
            "trip" -> 15
            "meeting" -> 18
            "mood" -> 20
            else -> -1
        }
}
