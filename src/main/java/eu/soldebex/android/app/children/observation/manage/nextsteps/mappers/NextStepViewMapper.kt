/*
 * Converts a next-step domain model into the row model drawn by NextStepsAdapter, and picks the
 * group or single layout from the model's type. The name, avatar, subtitle and child id come from
 * the model's children; wherever one child is needed, the first one is used. The creation date is
 * formatted by the injected DateFormatter.
 */
package eu.soldebex.android.app.children.observation.manage.nextsteps.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.NextStepModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.nextsteps.entities.NextStepView
import eu.soldebex.android.app.children.observation.manage.nextsteps.presentation.NextStepsAdapter
import eu.soldebex.android.app.common.presentation.language.StringProvider
import eu.soldebex.core.domain.lang.toCommaSeparated

class NextStepViewMapper(var dateFormatter: DateFormatter) : ModelMapper<NextStepModel, NextStepView> {

    override fun mapFrom(from: NextStepModel): NextStepView {

        var avatar: String
        var sub: String
        var name: String?
        var childrenNumber: String
        var viewType: Int
        name = from.children?.firstOrNull()?.fullName
        // For type "group", the names of all children except the last are joined with
        // toCommaSeparated, and the last name follows the localized "and" string. For example,
        // children A, B and C give the joined A and B, then "and", then C, with childrenNumber
        // "3".
        if (from.type == "group") {
            viewType = NextStepsAdapter.NEXT_STEP_GROUP
            childrenNumber = "${from.children.size}"
            name = "${from.children.subList(0, from.children.lastIndex).map {
                "${it.fullName}" }
                .toCommaSeparated()} ${
            StringProvider.getString(R.string.and)} ${from.children.last().fullName}"
            sub = ""
        } else {
            viewType = NextStepsAdapter.NEXT_STEP_SINGLE
            sub = "${from.children?.firstOrNull()?.age} | ${from.children?.firstOrNull()?.classModel?.name}"
            childrenNumber = ""
        }
        // A missing photo, name or child id falls back to an empty string.
        avatar = from.children?.firstOrNull()?.photo ?: ""

        return NextStepView(
            id = from.id,
            nextSteps = from.nextSteps,
            createdAt = dateFormatter.formatToChildDevelopmentFormant(from.createdAt),
            avatar = avatar,
            name = name ?: "",
            subTitle = sub,
            childrensNumber = childrenNumber,
            itemType = viewType,
            childId = from.children?.firstOrNull()?.id ?: ""
        )

    }

    override fun mapTo(to: NextStepView): NextStepModel {
        TODO("not implemented")
    }
}
