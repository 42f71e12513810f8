/*
 * Builds the domain link preview with its Builder, where a null title, description, image or url
 * becomes an empty string.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttachableLinkPreviewData
import eu.soldebex.data.entities.LinkPreviewRemote

/**
 * The remote type text ("facebook", "youtube", anything else) maps to the AttachableLinkPreviewData
 * TYPE constants and back.
 */
class LinkPreviewRemoteModelMapper : ModelMapper<LinkPreviewRemote, AttachableLinkPreviewData> {

    /**
     * Lowercasing makes the match case-insensitive, so "YouTube" maps to YOUTUBE. A null type maps
     * to OTHER.
     */
    override fun mapFrom(from: LinkPreviewRemote): AttachableLinkPreviewData =
        AttachableLinkPreviewData.Builder()
            .title(from.title ?: "")
            .description(from.description ?: "")
            .image(from.image ?: "")
            .url(from.url ?: "")
            .type(
                when (from.type?.lowercase()) {
                    "facebook" -> AttachableLinkPreviewData.TYPE.FACEBOOK
                    "youtube" -> AttachableLinkPreviewData.TYPE.YOUTUBE
                    else -> AttachableLinkPreviewData.TYPE.OTHER
                }
            )
            .build()

    /**
     * The type is always written in lower case, so "YouTube" comes back as "youtube". An
     * unrecognised remote text such as "vimeo" becomes "other" after a round trip.
     */
    override fun mapTo(to: AttachableLinkPreviewData): LinkPreviewRemote =
        LinkPreviewRemote(
            title = to.title,
            description = to.description,
            image = to.image,
            url = to.url,
            type = when (to.type) {
                AttachableLinkPreviewData.TYPE.FACEBOOK -> "facebook"
                AttachableLinkPreviewData.TYPE.YOUTUBE -> "youtube"
                else -> "other"
            }
        )
}
