/*
 * The publishing side of the tag hub: it sends tagged-children lists and the ids of changed
 * attachments.
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.entities.ChildTagItemModel

interface ITagAttachmentPublisher {

    fun notifyTagUpdated(taggedChildren: List<ChildTagItemModel>)

    fun notifyAttachmentTagsChanged(attachmentId: String)
}
