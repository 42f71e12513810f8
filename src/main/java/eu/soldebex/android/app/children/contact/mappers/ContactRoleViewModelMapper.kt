package eu.soldebex.android.app.children.contact.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildContactRoleModel

import eu.soldebex.android.app.entities.ContactRoleView

/**
 * A contact role between its view (from) and its model (to); the view's title is the model's name.
 */
class ContactRoleViewModelMapper : ModelMapper<ContactRoleView, ChildContactRoleModel> {

    override fun mapFrom(from: ContactRoleView): ChildContactRoleModel = ChildContactRoleModel(from.id, from.title, from.code)

    override fun mapTo(to: ChildContactRoleModel): ContactRoleView = ContactRoleView(id = to.id, title = to.name, code = to.code)
}
