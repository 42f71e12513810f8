/*
 * Represents one person in search results, with an optional role and lists of child and class
 * details. Fields that allow null are only null when a caller passes null, because their defaults
 * are empty or zero. The var fields can still be changed after the object is created.
 */
package com.soldebex.domain.search.entities

import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ClassModel

data class PeopleModel(
        val id: String = "",
        val type: Type? = null,
        val name: String = "",
        val description: String = "",
        val avatar: String = "",
        var isWithdrawn: Boolean? = false,
        var childrenClasses: List<ChildClassModel>? = emptyList(),
        var assignedClasses: List<ClassModel>? = emptyList(),
        var childBirthdate: Pair<Int, Int>? = Pair(0, 0),
        var childInstitutions: List<ChildInstitutionsModel> = emptyList()
) {
    /**
     * The string each constant holds is its own name in lower case, such as "staff" for STAFF.
     */
    enum class Type(val type: String) {
        CONTACT(type = "contact"),
        STAFF(type = "staff"),
        CHILD(type = "child"),
        ADMIN(type = "admin")
    }
}
