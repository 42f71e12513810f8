/*
 * Copies a media file's six fields between view and model. The direction is reversed compared with
 * the other mappers here: mapFrom produces the domain model and mapTo produces the view.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.entities.MediaModelView

/**
 * A media file between its view (from) and its model (to).
 */
class MediaViewModelMapper : ModelMapper<MediaModelView, MediaModel> {

    override fun mapFrom(from: MediaModelView): MediaModel = MediaModel(
        id = from.id,
        name = from.name,
        url = from.url,
        fileType = from.fileType,
        mimeType = from.mimeType,
        thumbnailUrl = from.thumbnailUrl
    )

    override fun mapTo(to: MediaModel): MediaModelView = MediaModelView(
        id = to.id,
        name = to.name,
        url = to.url,
        fileType = to.fileType,
        mimeType = to.mimeType,
        thumbnailUrl = to.thumbnailUrl
    )
}
