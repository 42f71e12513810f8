/*
 * Converts a coming group between its domain and view forms, mapping its children through the
 * injected child mapper. In the view direction only, it also counts how many children left a
 * comment.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingGroupModel
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.entities.HolidayComingGroupView

class HolidayComingGroupViewModelMapper(
    private val comingChildModelMapper: ModelMapper<HolidayComingChildModel, HolidayComingChildView>
) : ModelMapper<HolidayComingGroupModel, HolidayComingGroupView> {

    /**
     * commentsNumber is counted on the domain children before mapping: comments "Late", "" and "
     * " give 1, since blank counts as none. mapTo carries it nowhere, so it is recomputed each
     * time a group is mapped to the view; toMutableList gives the view its own mutable children
     * list.
     */
    override fun mapFrom(from: HolidayComingGroupModel) = HolidayComingGroupView(
        id = from.id,
        name = from.name,
        coming = from.coming,
        replyCount = from.replyCount,
        notReplyCount = from.notReplyCount,
        comingChildren = from.comingChildren.mapFromWith(comingChildModelMapper).toMutableList(),
        commentsNumber = from.comingChildren.count { it.comment.isNotBlank() }
    )

    override fun mapTo(to: HolidayComingGroupView) = HolidayComingGroupModel(
        id = to.id,
        name = to.name,
        coming = to.coming,
        replyCount = to.replyCount,
        notReplyCount = to.notReplyCount,
        comingChildren = to.comingChildren.mapToWith(comingChildModelMapper)
    )
}
