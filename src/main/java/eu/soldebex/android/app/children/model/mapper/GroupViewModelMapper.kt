/*
 * Copies a group's id, name and avatar by position in both directions between its domain model and
 * its view.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Group

import eu.soldebex.android.app.entities.GroupView

class GroupViewModelMapper : ModelMapper<Group, GroupView> {

    override fun mapFrom(from: Group): GroupView = GroupView(from.id, from.name, from.avatar)

    override fun mapTo(to: GroupView): Group = Group(to.id, to.name, to.avatar)
}
