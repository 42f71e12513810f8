/*
 * Holds one user status entry for display. It has body text, a numeric type, a timestamp with its
 * formatted text, a child and a staff object, and a userType of CHILD or EMPLOYEE. Every property
 * has a default.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.ClassStaff

class UserStatusItemModelView(
        var body: String = "",
        var type: Int = 0,
        var userType: UserType = UserType.CHILD,
        var dateTime: Long = 0L,
        var dateTimeText: String = "",
        var child: ChildModelView = ChildModelView(),
        var classStaff: ClassStaff = ClassStaff()
) {

    enum class UserType {
        CHILD,
        EMPLOYEE
    }

    companion object {
        const val CHILD_TYPE = "child"
        const val STAFF_TYPE = "employee"
    }
}
