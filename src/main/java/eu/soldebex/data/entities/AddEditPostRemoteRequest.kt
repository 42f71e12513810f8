/*
 * Describes the JSON body sent when a post is added or edited, with Gson keys set by
 * @SerializedName, and a builder that collects the values one setter at a time before build()
 * makes the request. Callers chain setters in any order and then call build(); any value never set
 * reaches the request as an empty string, an empty list or false.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.PostCurriculum
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Several property names differ from their wire keys, e.g. instituteId is sent as institution_id
 * and authorId as post_owner_id, so renaming a property leaves the JSON unchanged but editing an
 * annotation changes it.
 */
data class AddEditPostRemoteRequest(@SerializedName("institution_id") val instituteId: String,
                                    @SerializedName("body") val body: String,
                                    @SerializedName("recipients") val recipients: List<String>,
                                    @SerializedName("post_owner_id") val authorId: String,
                                    @SerializedName("post_owner_type") val authorType: String,
                                    @SerializedName("attachments") val attachments: List<MediaModelRemote> = listOf(),
                                    @SerializedName("is_zoom_meeting") val isZoomMeeting: Boolean? = false,
                                    @SerializedName("inspirations") val inspirationIDs: List<String>? = listOf(),
                                    @SerializedName("is_draft") val isDraft: Boolean = false,
                                    @SerializedName("is_comments_enabled") val isCommentsEnabled: Boolean = false,
                                    @SerializedName("curriculums") val curriculums: List<PostCurriculum>? = listOf()) {
    class Builder : IBuilder<AddEditPostRemoteRequest> {
        /**
         * Builder fields are non-null even where the request allows null, so a built request never
         * carries null for isZoomMeeting, inspirationIDs or curriculums.
         */
        private var instituteId: String = ""
        private var body: String = ""
        private var recipients: List<String> = listOf()
        private var authorId: String = ""
        private var authorType: String = ""
        private var attachments: List<MediaModelRemote> = listOf()
        private var isZoomMeeting: Boolean = false
        private var inspirationIDs: List<String> = listOf()
        private var isDraft: Boolean = false
        private var isCommentsEnabled: Boolean = false
        private var curriculums: List<PostCurriculum> = listOf()

        /**
         * Each setter overwrites the previous value and returns this, so calls can be chained and
         * the last call for a field wins.
         */
        fun instituteId(instituteId: String): Builder {
            this.instituteId = instituteId
            return this
        }

        fun body(body: String): Builder {
            this.body = body
            return this
        }

        fun recipients(recipients: List<String>): Builder {
            this.recipients = recipients
            return this
        }

        fun authorId(authorId: String): Builder {
            this.authorId = authorId
            return this
        }

        fun authorType(authorType: String): Builder {
            this.authorType = authorType
            return this
        }

        fun attachments(attachments: List<MediaModelRemote>): Builder {
            this.attachments = attachments
            return this
        }

        fun isZoomMeeting(isZoomMeeting: Boolean): Builder {
            this.isZoomMeeting = isZoomMeeting
            return this
        }

        fun inspirationIDs(inspirationIDs: List<String>): Builder {
            this.inspirationIDs = inspirationIDs
            return this
        }

        fun isDraft(isDraft: Boolean): Builder {
            this.isDraft = isDraft
            return this
        }

        fun isCommentsEnabled(isCommentsEnabled: Boolean): Builder {
            this.isCommentsEnabled = isCommentsEnabled
            return this
        }

        fun curriculums(curriculums: List<PostCurriculum>): Builder {
            this.curriculums = curriculums
            return this
        }

        /**
         * Passes all eleven values in constructor order, so the constructor's own defaults never
         * apply to a built request; a new constructor parameter must be added here in the same
         * position.
         */
        override fun build(): AddEditPostRemoteRequest {

            return AddEditPostRemoteRequest(instituteId,
                    body,
                    recipients,
                    authorId,
                    authorType,
                    attachments,
                    isZoomMeeting,
                    inspirationIDs,
                    isDraft,
                    isCommentsEnabled,
                    curriculums)
        }
    }
}
