/*
 * Turns one month of domain media into its view form: the date is copied as it is and the media
 * list goes through mediaViewMapper.
 */
package eu.soldebex.android.app.messaging.groupinfo

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ConversationMonthlyMediaDocs
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.entities.ConversationMonthlyMediaDocsView
import eu.soldebex.android.app.entities.MediaModelView

class ConversationMonthlyMediaDocsViewMapper(
    private val mediaViewMapper: ModelMapper<MediaModelView, MediaModel>
) : UniModelMapper<ConversationMonthlyMediaDocs, ConversationMonthlyMediaDocsView> {

    /**
     * The mapped items are collected into a new mutable list.
     */
    override fun mapFrom(from: ConversationMonthlyMediaDocs): ConversationMonthlyMediaDocsView =
        ConversationMonthlyMediaDocsView(from.date, from.mediaList.mapToWith(mediaViewMapper).toMutableList())
}
