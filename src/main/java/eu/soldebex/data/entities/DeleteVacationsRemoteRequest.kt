/*
 * Holds two lists of vacation IDs, one for children and one for staff, which Gson writes under
 * children_vacations_ids and employees_vacations_ids, and a Builder that sets each list before
 * build() creates the request.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class DeleteVacationsRemoteRequest(

    @SerializedName(value = "children_vacations_ids")
    val childrenVacationIDs: List<String>,

    @SerializedName(value = "employees_vacations_ids")
    val staffVacationIDs: List<String>
) {
    class Builder : IBuilder<DeleteVacationsRemoteRequest> {
        /**
         * Both lists start empty, so a setter that is never called still sends its key as an empty
         * array, not as null.
         */
        private var childrenVacationIDs: List<String> = emptyList()
        private var staffVacationIDs: List<String> = emptyList()

        fun childrenVacationIDs(items: List<String>) =
            apply { this.childrenVacationIDs = items }

        fun staffVacationIDs(staffVacationIDs: List<String>) =
            apply { this.staffVacationIDs = staffVacationIDs }

        override fun build() = DeleteVacationsRemoteRequest(
            childrenVacationIDs = childrenVacationIDs,
            staffVacationIDs = staffVacationIDs
        )

    }
}
