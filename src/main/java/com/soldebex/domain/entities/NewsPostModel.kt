/*
 * Holds a news post's data in a class of mutable, defaulted properties, with a nested builder that
 * collects the same seventeen values through chained setters and passes them to the constructor in
 * build. Fields never set keep identical defaults on either path.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * All properties are var, so a model stays changeable after it is built; isCommentsEnabled is the
 * one flag that defaults to true.
 */
class NewsPostModel(
    var body: String = "",
    var dateTime: String = "",
    var dateTimeText: String = "",
    var recipients: List<Recipient> = emptyList(),
    var media: List<MediaModel> = emptyList(),
    var totalLikes: Int = 0,
    var totalComments: Int = 0,
    var seenByCount: Int = 0,
    var isEdited: Boolean = false,
    var editedBy: String = "",
    var zoomMeeting: ZoomMeetingModel? = null,
    var inspirationsList: List<InspirationModel> = emptyList(),
    var isZoomMeeting: Boolean = false,
    var hasLogs: Boolean = false,
    var originalBody: String = "",
    var isCommentsEnabled: Boolean = true,
    var curriculumModel: ChildJourneyModel = ChildJourneyModel()
) {
    /**
     * Each setter stores its argument and returns the builder via apply, so calls chain, e.g.
     * Builder().body(text).totalLikes(3).build(); calling a setter again overwrites the earlier
     * value.
     */
    class Builder : IBuilder<NewsPostModel> {
        private var body: String = ""
        private var originalBody: String = ""
        private var dateTime: String = ""
        private var dateTimeText: String = ""
        private var recipients: List<Recipient> = emptyList()
        private var media: List<MediaModel> = emptyList()
        private var totalLikes = 0
        private var totalComments = 0
        private var seenByCount = 0
        private var isEdited = false
        private var editedBy: String = ""
        private var zoomMeeting: ZoomMeetingModel? = null
        private var inspirationsList: List<InspirationModel> = emptyList()
        /**
         * Public, unlike its siblings, so it can be assigned directly as well as through
         * isZoomMeeting(...).
         */
        var isZoomMeeting: Boolean = false
        private var hasLogs: Boolean = false
        private var isCommentsEnabled = true
        private var curriculumModel: ChildJourneyModel = ChildJourneyModel()

        fun body(body: String) = apply { this.body = body }
        fun originalBody(originalBody: String) = apply { this.originalBody = originalBody }

        fun dateTime(dateTime: String) = apply { this.dateTime = dateTime }

        fun dateTimeText(dateTimeText: String) = apply { this.dateTimeText = dateTimeText }

        fun recipients(recipients: List<Recipient>) = apply { this.recipients = recipients }

        fun media(media: List<MediaModel>) = apply { this.media = media }

        fun totalLikes(totalLikes: Int) = apply { this.totalLikes = totalLikes }

        fun totalComments(totalComments: Int) = apply { this.totalComments = totalComments }

        fun seenByCount(seenByCount: Int) = apply { this.seenByCount = seenByCount }

        fun isEdited(isEdited: Boolean) = apply { this.isEdited = isEdited }
        fun editedBy(editedBy: String) = apply { this.editedBy = editedBy }

        /**
         * Not tied to isZoomMeeting: a meeting can be set while the flag stays false, and the flag
         * can be true with a null meeting.
         */
        fun zoomMeeting(zoomMeeting: ZoomMeetingModel?) = apply { this.zoomMeeting = zoomMeeting }
        fun inspirationsList(inspirationsList: List<InspirationModel>) =
            apply { this.inspirationsList = inspirationsList }


        fun isZoomMeeting(isZoomMeeting: Boolean) = apply { this.isZoomMeeting = isZoomMeeting }
        fun hasLogs(hasLogs: Boolean) = apply { this.hasLogs = hasLogs }
        fun isCommentsEnabled(isCommentsEnabled: Boolean) =
            apply { this.isCommentsEnabled = isCommentsEnabled }

        fun curriculumModel(curriculumModel: ChildJourneyModel) =
            apply { this.curriculumModel = curriculumModel }

        /**
         * Arguments go by position and must follow the constructor's order, not the field order
         * above: originalBody is fifteenth, after hasLogs. Neighbouring parameters often share a
         * type, so a swap still compiles and mixes values silently. The lists and curriculumModel
         * are passed as stored, so repeated builds share those objects.
         */
        override fun build(): NewsPostModel {
            return NewsPostModel(
                body,
                dateTime,
                dateTimeText,
                recipients,
                media,
                totalLikes,
                totalComments,
                seenByCount,
                isEdited,
                editedBy,
                zoomMeeting,
                inspirationsList,
                isZoomMeeting,
                hasLogs,
                originalBody,
                isCommentsEnabled,
                curriculumModel
            )
        }

    }
}
