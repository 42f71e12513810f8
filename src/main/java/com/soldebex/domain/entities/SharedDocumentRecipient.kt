/*
 * Describes who a document is shared with and at what level. shareLevel is a var that can change
 * on the instance, and shareLevels holds a list of levels. The Builder sets every property except
 * recipientTypeText and description.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class SharedDocumentRecipient(
    val id: String = "",
    val avatar: String = "",
    val recipientName: String = "",
    val recipientType: String = "",
    val recipientTypeText: String = "",
    val description: String = "",
    var shareLevel: ShareLevel = ShareLevel.VIEW,
    val shareLevels: List<ShareLevel> = emptyList()
) {

    /**
     * VIEW is the default level in both the constructor and the Builder.
     */
    enum class ShareLevel { VIEW, OWN }

    class Builder : IBuilder<SharedDocumentRecipient> {
        private var id: String = ""
        private var avatar: String = ""
        private var recipientName: String = ""
        private var recipientType: String = ""
        private var shareLevel: ShareLevel = ShareLevel.VIEW
        private var shareLevels: List<ShareLevel> = emptyList()

        fun id(id: String) = apply { this.id = id }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun recipientName(recipientName: String) = apply { this.recipientName = recipientName }
        fun recipientType(recipientType: String) = apply { this.recipientType = recipientType }
        fun shareLevel(shareLevel: ShareLevel) = apply { this.shareLevel = shareLevel }
        /**
         * The setter's name differs from the property it fills: sharingLevels fills shareLevels.
         */
        fun sharingLevels(sharingLevels: List<ShareLevel>) = apply { this.shareLevels = sharingLevels }

        /**
         * Named arguments leave recipientTypeText and description empty, because the Builder has
         * no setters for them.
         */
        override fun build() = SharedDocumentRecipient(
            id = id,
            avatar = avatar,
            recipientName = recipientName,
            recipientType = recipientType,
            shareLevel = shareLevel,
            shareLevels = shareLevels
        )
    }
}
