/*
 * Converts user status entries in both directions between the view type and the domain model, and
 * hands the nested child to the injected child mapper. Here mapFrom turns a view into a model and
 * mapTo turns a model back into a view. The status type is a string on the view side and an
 * integer on the model side. The two mapStatusType overloads translate between them, but they are
 * not exact inverses.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.UserStatusModel

import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.UserStatusItemModelView

/**
 * The child mapper is used both ways: mapToWith when building a model and mapFromWith when
 * building a view.
 */
class UserStatusViewModelMapper(private var childrenItemViewModelMapper: ModelMapper<ChildModel,
        ChildModelView>) : ModelMapper<UserStatusItemModelView, UserStatusModel> {

    override fun mapFrom(from: UserStatusItemModelView): UserStatusModel {
        return UserStatusModel.Builder()
                .body(from.body)
                .type(mapStatusType(from.type))
                .dateTime(from.dateTime)
                .dateTimeText(from.dateTimeText)
                .childModel(mapToWith(from.child, childrenItemViewModelMapper))
                .classStaff(from.classStaff)
                .build()
    }

    /**
     * Opposite pairs share one code, and any unknown string becomes 0. For example, "off_trip"
     * gives 2, and 2 maps back to "on_trip".
     */
    private fun mapStatusType(type: String): Int {
        return when (type) {
            "on_bus" -> 1
            "off_bus" -> 1
            "on_trip" -> 2
            "off_trip" -> 2
            "meal" -> 3
            "sleep" -> 4
            "wake_up" -> 5
            "sick" -> 6
            "vacation" -> 7
            "toilet_visit" -> 8
            "diaper_change" -> 8
            "ouch" -> 9
            "has_child_sick" -> 10
            "check_in" -> 11
            "check_out" -> 12
            else -> 0
        }
    }

    /**
     * The user type exists only on the model. It is resolved here through mapUserType.
     */
    override fun mapTo(to: UserStatusModel): UserStatusItemModelView {
        return UserStatusItemModelView(
                to.body,
                mapStatusType(to.type),
                mapUserType(to.userType),
                to.dateTime,
                to.dateTimeText,
                mapFromWith(to.child, childrenItemViewModelMapper),
                to.classStaff
        )
    }

    /**
     * Only "employee" gives EMPLOYEE. "child" and every other value, including an empty string,
     * give CHILD.
     */
    private fun mapUserType(userType: String): UserStatusItemModelView.UserType {
        return if (userType == "employee")
            UserStatusItemModelView.UserType.EMPLOYEE
        else if (userType == "child")
            UserStatusItemModelView.UserType.CHILD
        else
            UserStatusItemModelView.UserType.CHILD
    }

    /**
     * Only 1 to 12 have their own names. Any other code, including the 0 that an unknown string
     * produces, becomes "check_in_out".
     */
    private fun mapStatusType(type: Int): String {
        return when (type) {
            1 -> "on_bus"
            2 -> "on_trip"
            3 -> "meal"
            4 -> "sleep"
            5 -> "wake_up"
            6 -> "sick"
            7 -> "vacation"
            8 -> "toilet_visit"
            9 -> "ouch"
            10 -> "has_child_sick"
            11 -> "check_in"
            12 -> "check_out"
            else -> "check_in_out"
        }
    }

}
