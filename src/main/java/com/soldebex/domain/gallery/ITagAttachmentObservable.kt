package com.soldebex.domain.gallery

import io.reactivex.Observable

interface ITagAttachmentObservable {

    /**
     * Emits the id of an attachment whose tags changed.
     */
    val observable: Observable<String>
}
