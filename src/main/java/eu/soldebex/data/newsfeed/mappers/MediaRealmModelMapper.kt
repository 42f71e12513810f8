/*
 * Copies the media fields one to one between the Realm row and the domain MediaModel, in both
 * directions.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.data.realm.entities.MediaModelRealm

/**
 * The uniqueId of a local upload is not stored and reads back as the default.
 */
class MediaRealmModelMapper : ModelMapper<MediaModelRealm, MediaModel> {

    /**
     * uniqueId is not passed, so the MediaModel constructor default applies. Code that tells media
     * apart by uniqueId cannot rely on media read from the cache.
     */
    override fun mapFrom(from: MediaModelRealm): MediaModel =
        MediaModel(
            id = from.id,
            name = from.name,
            url = from.url,
            fileType = from.fileType,
            mimeType = from.mimeType,
            thumbnailUrl = from.thumbnailUrl,
            fileSize = from.fileSize,
            pagesCount = from.pagesCount
        )

    /**
     * uniqueId is dropped here, so a write and read round trip loses it.
     */
    override fun mapTo(to: MediaModel): MediaModelRealm =
        MediaModelRealm(
            id = to.id,
            name = to.name,
            url = to.url,
            fileType = to.fileType,
            mimeType = to.mimeType,
            thumbnailUrl = to.thumbnailUrl,
            fileSize = to.fileSize,
            pagesCount = to.pagesCount
        )
}
