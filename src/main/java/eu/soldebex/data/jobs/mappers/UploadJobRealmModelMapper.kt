/*
 * Converts an upload job between its domain and Realm forms, handing each attachment to the
 * injected attachment mapper and storing the UUID id as text.
 */
package eu.soldebex.data.jobs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.UploadJob
import eu.soldebex.data.jobs.models.AttachmentRealm
import eu.soldebex.data.jobs.models.UploadJobRealm
import eu.soldebex.data.realm.base.toRealmList
import java.util.UUID

class UploadJobRealmModelMapper(
    private val attachmentRealmModelMapper: ModelMapper<AttachmentRealm, Attachment>
) : ModelMapper<UploadJobRealm, UploadJob> {

    /**
     * An empty stored id gives a null id. Any other text must be a valid UUID string, because
     * UUID.fromString throws otherwise.
     */
    override fun mapFrom(from: UploadJobRealm): UploadJob = UploadJob.Builder()
        .id(from.id.takeIf { it.isNotEmpty() }?.let { UUID.fromString(it) })
        .attachments(from.attachments.mapFromWith(attachmentRealmModelMapper))
        .dataJson(from.dataJson)
        .notificationID(from.notificationID)
        .build()

    /**
     * A null id is stored as empty text, which mapFrom turns back into null.
     */
    override fun mapTo(to: UploadJob): UploadJobRealm = UploadJobRealm(
        id = to.id?.toString() ?: "",
        attachments = mapToWith(to.attachments, attachmentRealmModelMapper).toRealmList(),
        dataJson = to.dataJson,
        notificationID = to.notificationID
    )
}
