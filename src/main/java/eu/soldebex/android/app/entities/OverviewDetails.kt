/*
 * Gathers what an overview shows for one class or one group: the class or group model, current and
 * future children, staff and their totals. The type field tells which of the two cases applies.
 * The Builder collects the same fields and hands them to the constructor in build.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.GroupsModel
import eu.soldebex.core.domain.entities.IBuilder

data class OverviewDetails(
    val classModel: ClassModel? = null,
    val groupsModel: GroupsModel? = null,
    val currentChildren: List<ClassChild> = emptyList(),
    val futureChildren: List<ClassChild> = emptyList(),
    val staff: List<ClassStaff> = emptyList(),
    val totalCurrentChildren: Int = 0,
    val totalFutureChildren: Int = 0,
    val totalStaff: Int = 0,
    val type: Int = TYPE.CLASS
) {

    /**
     * Plain Int constants select the overview kind; type defaults to CLASS both on the class and
     * in the Builder.
     */
    object TYPE {
        const val CLASS = 0
        const val GROUP = 1
    }

    /**
     * The builder's clazz becomes classModel and group becomes groupsModel. Totals are set
     * separately and are never derived from the list sizes, so totalStaff may be 12 while staff
     * holds only 5 entries.
     */
    class Builder : IBuilder<OverviewDetails> {
        private var clazz: ClassModel? = null
        private var group: GroupsModel? = null
        private var currentChildren: List<ClassChild> = emptyList()
        private var futureChildren: List<ClassChild> = emptyList()
        private var staff: List<ClassStaff> = emptyList()
        private var totalCurrentChildren: Int = 0
        private var totalFutureChildren: Int = 0
        private var totalStaff: Int = 0
        private var type: Int = TYPE.CLASS

        fun clazz(clazz: ClassModel?) = apply { this.clazz = clazz }
        fun group(group: GroupsModel?) = apply { this.group = group }
        fun currentChildren(currentChildren: List<ClassChild>) = apply { this.currentChildren = currentChildren }
        fun futureChildren(futureChildren: List<ClassChild>) = apply { this.futureChildren = futureChildren }
        fun staff(staff: List<ClassStaff>) = apply { this.staff = staff }
        fun totalCurrentChildren(totalCurrentChildren: Int) = apply { this.totalCurrentChildren = totalCurrentChildren }
        fun totalFutureChildren(totalFutureChildren: Int) = apply { this.totalFutureChildren = totalFutureChildren }
        fun totalStaff(totalStaff: Int) = apply { this.totalStaff = totalStaff }
        fun type(type: Int) = apply { this.type = type }

        /**
         * Arguments are positional, so reordering the constructor parameters would silently shift
         * values of the same type, such as the three Int totals.
         */
        override fun build() = OverviewDetails(
            clazz, group, currentChildren, futureChildren, staff, totalCurrentChildren, totalFutureChildren, totalStaff, type
        )
    }
}
