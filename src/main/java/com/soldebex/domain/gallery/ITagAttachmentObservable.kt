package com.soldebex.domain.gallery

import com.soldebex.domain.entities.ChildTagItemModel
import io.reactivex.Observable

interface ITagAttachmentObservable {

    /**
     * Emits the id of an attachment whose tags changed.
     */
    val observable: Observable<String>

    /**
     * Emits the children tagged in the attachment last loaded.
     */
    val taggedChildrenObservable: Observable<List<ChildTagItemModel>>
}
