/*
 * Gson maps one news feed entry from JSON onto NewsFeedItemModelRemote, whose nested objects carry
 * the payload for each kind of entry, such as a post, event, holiday, closing day or activity.
 * Every constructor parameter has a default, so Kotlin generates a no-argument constructor. Keys
 * missing from the JSON therefore keep these defaults, while an explicit JSON null still sets the
 * property to null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Counts and most flags arrive as strings, so callers must parse them: counts default to "0" and
 * flags to an empty string. The seen count reads "number_of_seen" and also accepts
 * "total_number_of_seen". Nested objects default to empty instances, except attachedLinkPreview,
 * which stays null when no link_info is sent.
 */
class NewsFeedItemModelRemote(
    @SerializedName("id") var id: String? = "",
    @SerializedName("type") var type: String? = "",
    @SerializedName("can_edit") val canEdit: String? = "",
    @SerializedName("can_delete") val canDelete: String? = "",
    @SerializedName("is_like") val isLiked: String? = "",
    @SerializedName("is_creator") val isCreator: String? = "",
    @SerializedName(value = "number_of_seen",alternate = ["total_number_of_seen"]) val seenByCount: String? = "0",
    @SerializedName("can_like") val canLike: String? = "",
    @SerializedName("can_comment") val canComment: String? = "",
    @SerializedName("user") val user: UserModelRemote? = UserModelRemote(),
    @SerializedName("author") val author: AuthorModelRemote? = AuthorModelRemote(),
    @SerializedName("entity_name") var entityName: String? = "",
    @SerializedName("entity_title") var entityTitle: String? = "",
    @SerializedName("action_text") var actionText: String? = "",
    @SerializedName("recipients") val recipients: List<RecipientRemote>? = emptyList(),
    @SerializedName("total_likes") val totalLikes: String? = "0",
    @SerializedName("total_comments") val totalComments: String? = "0",
    @SerializedName("newsfeed") var newsfeed: NewsPostModelRemote? = NewsPostModelRemote(),
    @SerializedName("status") var status: String? = "",
    @SerializedName("holiday") var holiday: HolidayFeedbackRemote? = HolidayFeedbackRemote(),
    @SerializedName("event") val event: EventModelRemoteData? = EventModelRemoteData(),
    @SerializedName("latest_comments") val latestComment: LatestCommentsRemote? = LatestCommentsRemote(),
    @SerializedName("closing_day") var closingDay: NewsFeedClosingDayRemote? = NewsFeedClosingDayRemote(),
    @SerializedName("institution") var institutionModelRemote: NewsFeedInstitutionModelRemote? = NewsFeedInstitutionModelRemote(),
    @SerializedName("activity") var activity: ActivityDetailsRemoteModel? = ActivityDetailsRemoteModel(),
    @SerializedName("postable") val observation: ChildJourneyRemote? = ChildJourneyRemote(),
    @SerializedName("newsfeed_status") var postStatus: NewsFeedStatusModelRemote? = NewsFeedStatusModelRemote(),
    @SerializedName("is_withdrawn") var isWithDrawn: Boolean? = false,
    @SerializedName("link_info") var attachedLinkPreview: LinkPreviewRemote? = null,
    @SerializedName("date_time_text") var dateTimeText: String? = "",
    @SerializedName("institution_id") var institutionID: String? = "",
    @SerializedName("date_time") val dateTime: String? = "",
)
