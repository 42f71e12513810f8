/*
 * Carries a new child assessment as a Gson-mapped object, each property bound to a snake_case JSON
 * key, with no behaviour beyond the data class's generated members.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Only date, body, childrenIds and hideFromParent have no default and must be passed. isDraft is
 * the only var, so it can be changed after construction.
 */
data class AddChildAssessmentRemoteRequest(
	@SerializedName("date")
	val date: String,
	
	@SerializedName("body")
	val body: String,
	
	@SerializedName("children_ids")
	val childrenIds: List<String>,
	
	@SerializedName("attachments")
	val attachments: List<MediaModelRemote> = emptyList(),

	@SerializedName("sub_categories")
	val subCategories: List<ChildAssessmentSubCategoryRemote>? = emptyList(),
	
	@SerializedName("categories")
	val categories: List<ChildAssessmentSubCategoryRemote>? = emptyList(),
	
    @SerializedName("hidden_from_parents")
	val hideFromParent: Boolean?,
	
    @SerializedName("is_draft")
	var isDraft: Boolean? = false,

	@SerializedName("send_draft_directly")
	val sendDraftDirectly: Boolean? = null,

	@SerializedName("is_comments_enabled")
	val isCommentsEnabled: Boolean? = true,
)
