package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * created_at is a server date string; the age range arrives as age_from and age_to.
 */
class InspirationRemoteModel(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("status") val status: String? = "",
    @SerializedName("total_likes") val totalLikes: Int? = 0,
    @SerializedName("is_liked") val isLiked: Boolean? = false,
    @SerializedName("cover_image") val coverImage: MediaModelRemote? = null,
    @SerializedName("areas") val areas: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("creator") val creator: AuthorModelRemote? = null,
    @SerializedName("tools") val tools: List<InspirationsToolsRemote>? = emptyList(),
    @SerializedName("is_creator") val isCreator: Boolean? = false,
    @SerializedName("age_from") val ageFrom: String? = "",
    @SerializedName("age_to") val ageTo: String? = "",
    @SerializedName("media") val media: List<MediaModelRemote>? = emptyList(),
    @SerializedName("reported_by_me") val reportedByMe: Boolean? = false,
    @SerializedName("links_info") val linksInfo: LinkPreviewRemote? = null,
    @SerializedName("latest_comments") val latestComments: List<CommentModelRemote>? = emptyList(),
    @SerializedName("created_at") val createdAt: String? = "",
    @SerializedName("total_comments") val totalComments: Int? = 0,
    @SerializedName("can_delete") val canDelete: Boolean? = false
)
