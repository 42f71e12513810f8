/*
 * Turns a domain class into a tree of recipient rows: the class at the top, each child as its sub
 * item, and each child's contacts as sub items of that child. Class and child rows have userID 0
 * and an empty description. Only contacts carry a user id and, as their description, their
 * relation to the child. A null children list yields a class with no sub items.
 */
package eu.soldebex.android.app.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel

import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView.Type

/**
 * A class with its children as sub items and each child's contacts under the child. A contact's
 * sub item is the child, so the same person is a separate recipient per child.
 */
class MessagingClassRecipientModelViewMapper : UniModelMapper<MessagingClassRecipientModel, MessagingRecipientModelView> {

    override fun mapFrom(from: MessagingClassRecipientModel): MessagingRecipientModelView =
        MessagingRecipientModelView(from.id, 0, from.name, "", from.avatar, Type.CLASS).apply {
            from.children.orEmpty().forEach { child ->
                addSubItem(MessagingRecipientModelView(child.id, 0, child.name, "", child.avatar, Type.CHILD).apply {
                    // Each contact's sub item fields point to the child. Its sub item avatar is
                    // the contact's childAvatar when that is non-empty, else the child's avatar;
                    // for example, an empty childAvatar under a child whose avatar is c.png gives
                    // c.png.
                    child.contactsList.forEach { contact ->
                        addSubItem(
                            MessagingRecipientModelView(
                                id = contact.id,
                                userID = contact.userID,
                                name = contact.name,
                                description = contact.relation,
                                avatar = contact.avatar,
                                type = Type.CONTACT,
                                subItemId = child.id,
                                subItemName = child.name,
                                subItemAvatarUrl = contact.childAvatar.ifEmpty { child.avatar }
                            )
                        )
                    }
                })
            }
        }
}
