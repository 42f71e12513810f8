/*
 * Turns a flat list of remote child recipients into domain class recipients, each carrying the
 * children that belong to it. Children are grouped by the class they reference, then two injected
 * mappers convert the class key and its children separately.
 */
package eu.soldebex.data.messaging.new_message.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.messaging.new_message.entities.MessagingChildRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel

import eu.soldebex.data.messaging.new_message.entities.MessagingChildRecipientModelRemote
import eu.soldebex.data.messaging.new_message.entities.MessagingClassRecipientModelRemote

class MessagingChildrenRecipientModelRemoteMapper constructor(
    private val messagingClassRecipientModelRemoteMapper: UniModelMapper<MessagingClassRecipientModelRemote, MessagingClassRecipientModel>,
    private val messagingChildRecipientModelRemoteMapper: UniModelMapper<MessagingChildRecipientModelRemote, MessagingChildRecipientModel>
) :
    UniModelMapper<List<MessagingChildRecipientModelRemote>, List<MessagingClassRecipientModel>>{

    override fun mapFrom(from: List<MessagingChildRecipientModelRemote>): List<MessagingClassRecipientModel> {

        // groupBy keys on classModel equality and keeps the order in which each class first
        // appears, so children of A, B, A yield A with two children, then B with one; an empty
        // input gives an empty list.
        return from.groupBy ({it.classModel}, {it}).map {

            val children = it.value.mapFromWith(messagingChildRecipientModelRemoteMapper)

            // The mapped class model gets its children assigned after mapping, which overwrites
            // whatever the class mapper put there.
            it.key.mapFromWith(messagingClassRecipientModelRemoteMapper).apply {
                this.children = children
            }
        }
    }
}
