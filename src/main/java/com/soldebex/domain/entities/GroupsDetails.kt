/*
 * A group with its current children, future children and staff, and a total for each. The builder
 * works on one held instance. It swaps that instance for a changed copy rather than changing it in
 * place.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class GroupsDetails(
    val groupsModel: GroupsModel = GroupsModel(),
    val currentChildren: List<ClassChild> = emptyList(),
    val futureChildren: List<ClassChild> = emptyList(),
    val staff: List<ClassStaff> = emptyList(),
    val totalCurrentChildren: Int = 0,
    val totalFutureChildren: Int = 0,
    val totalStaff: Int = 0
) {

    /**
     * Starts from a copy of existing details, so only the fields that change need setting.
     */
    class Builder : IBuilder<GroupsDetails> {
        private var details = GroupsDetails()

        /**
         * This replaces the held details entirely, so it must be called before futureChildren.
         * Calling it afterwards discards the earlier change.
         */
        fun clone(details: GroupsDetails) = apply { this.details = details }
        /**
         * copy makes a new instance, so the details passed to clone are left unchanged.
         */
        fun futureChildren(futureChildren: List<ClassChild>) =
            apply { details = details.copy(futureChildren = futureChildren) }

        /**
         * Returns the held instance as it is, with no further copying.
         */
        override fun build() = details
    }
}
