/*
 * Turns a remote statuses filter into its domain model, keeping its name and code with nulls as
 * empty strings and deriving a numeric type from the code.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.StatusesFilterModel

import eu.soldebex.data.entities.StatusesFiltersResponse

class StatusFiltersRemoteModelMapper : UniModelMapper<StatusesFiltersResponse, StatusesFilterModel> {


    override fun mapFrom(from: StatusesFiltersResponse): StatusesFilterModel {
        return StatusesFilterModel.Builder()
                .filterName(from.filterName?:"")
                .filterCode(from.filterCode ?: "")
                .type(mapItemType(from.filterCode?:""))
                .build()
    }


    // Maps the filter code to the numeric item type, -1 when unknown.
    private fun mapItemType(contentType: String): Int {
       // These numbers match the status types in ChildActivitiesStatusRemoteModelMapper: filter
       // "sleep" and status "child_sleep" both give 4, and "check" gives 11, as "check_in" does.
       return when (contentType) {
            "meal" -> 3
            "sleep" -> 4
            "sick" -> 6
            "vacation" -> 7
            "ouch" -> 9
            "toilet_visit" -> 8
            "trip" -> 15
            "bus" -> 13
            "check" -> 11
            "mood" -> 20
            else -> -1
        }
    }

}
