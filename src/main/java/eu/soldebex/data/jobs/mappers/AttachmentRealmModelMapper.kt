/*
 * Converts an attachment between its domain form and its Realm-stored form, copying every field
 * and keeping the URI as text for storage.
 */
package eu.soldebex.data.jobs.mappers

import android.net.Uri
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Attachment
import eu.soldebex.data.jobs.models.AttachmentRealm

class AttachmentRealmModelMapper : ModelMapper<AttachmentRealm, Attachment> {

    /**
     * Empty stored text maps back to a null uri; any other text is parsed with Uri.parse.
     */
    override fun mapFrom(from: AttachmentRealm): Attachment = Attachment(
        id = from.id, name = from.name, type = from.type, url = from.url,
        isStarted = from.isStarted, progress = from.progress, isSuccess = from.isSuccess,
        uri = from.uriString.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) },
        isError = from.isError, showRetry = from.showRetry, error = from.error,
        mimeType = from.mimeType, thumbnail = from.thumbnail, extension = from.extension,
        stage = from.stage, isCaptured = from.isCaptured, uniqueId = from.uniqueId,
        maxFileSize = from.maxFileSize, fileSize = from.fileSize, pagesCount = from.pagesCount
    )

    /**
     * A null uri is stored as empty text and a null maxFileSize as 0. So a null maxFileSize does
     * not survive a round trip: mapFrom reads it back as 0.
     */
    override fun mapTo(to: Attachment): AttachmentRealm = AttachmentRealm.Builder()
        .id(to.id).name(to.name).type(to.type).url(to.url)
        .isStarted(to.isStarted).progress(to.progress).isSuccess(to.isSuccess)
        .uriString(to.uri?.toString() ?: "")
        .isError(to.isError).showRetry(to.showRetry).error(to.error)
        .mimeType(to.mimeType).thumbnail(to.thumbnail).extenstion(to.extension)
        .stage(to.stage).captured(to.isCaptured).uniqueId(to.uniqueId)
        .maxFileSize(to.maxFileSize ?: 0).fileSize(to.fileSize).pagesCount(to.pagesCount)
        .build()
}
